/*
 * Caches recent weather responses in a JSON file in the "save" directory, using Moshi with
 * TimeZoneMoshiAdapter. getWeatherResponses chooses which responses from the weather locations are
 * worth keeping. save writes an instance over the file, and load parses it back, or gives null.
 */
package ru.dorveto.livewallpapers.statecore.android.loaders

import android.content.Context

import com.squareup.moshi.Moshi

import kotlin.math.abs

import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.statecore.WeatherLocation
import ru.dorveto.livewallpapers.util.SessionState.AppUtils

class WeatherResponsesJson(
    val weatherResponsesArray: Array<WeatherResponse>
) {
    companion object {
        const val filename = "weather_responses.json"
        const val path = "save"

        fun load(context: Context): WeatherResponsesJson? {
            return try {
                val json = AppUtils.readTextFile(context, path, filename)
                if (json.isEmpty()) return null
                val moshi = Moshi.Builder()
                    .add(TimeZoneMoshiAdapter())
                    .build()
                val adapter = moshi.adapter(WeatherResponsesJson::class.java)
                adapter.fromJson(json)
            } catch (e: java.lang.Exception) {
                // Read or parse errors are logged and reported as null.
                e.printStackTrace()
                null
            }

        }

        /**
         * Locations without a response, and responses whose statePoints is null, are skipped. The
         * result keeps the order of weatherLocations.
         */
        fun getWeatherResponses(weatherLocations : ArrayList<WeatherLocation>, timeNow : Long) : Array<WeatherResponse> {
            val weatherResponses = ArrayList<WeatherResponse>()
            for (loc in weatherLocations) {
                loc.weatherResponse?.let { weatherResponse ->
                    if (weatherResponse.statePoints != null) {
                        // The window is 259,200,000 ms (three days), applied in either direction.
                        // A download two days old (172,800,000 ms) is kept. One exactly three days
                        // old is dropped, because the comparison is strict.
                        if (abs(timeNow - weatherResponse.downloadTime) < 3 * 86400 * 1000)
                            weatherResponses.add(weatherResponse)
                    }
                }
            }
            return weatherResponses.toTypedArray()
        }
    }

    fun save(context: Context) {
        val moshi = Moshi.Builder()
            .add(TimeZoneMoshiAdapter())
            .build()
        val jsonResponses = moshi.adapter(WeatherResponsesJson::class.java).toJson(this)
        AppUtils.writeTextFile(context, path, filename, jsonResponses)
    }
}
