/*
 * Turns one Weather Underground reply into a ServerResponse sorted by State.sortArray. buildUrl
 * asks for the current conditions plus the ten-day hourly forecast at the point's coordinates.
 * parseResponse reads the observation first and then each forecast hour later than it, converting
 * units to the ones State uses. metric reads the nested metric values, and applyIcon derives
 * precipitation type, thunder and fog from the icon name once precipitation is known.
 */
package ru.dorveto.livewallpapers.statecore.airports

import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import java.util.Locale

/**
 * Downloads weather from the Weather Underground API: the current conditions and the hourly
 * forecast of ten days, in the device language.
 */
internal class SecondaryProvider : ForecastProvider() {

    /**
     * Type 3, like DarkSky: these points become the merged forecast.
     */
    override val sourceType: Int
        get() = 3

    override val source: Int
        get() = 4

    override fun buildUrl(location: LocationPoint): String {
        // For a point at 48.85, 2.35 on a French-language device, the URL ends in
        // lang:FR/q/48.85,2.35.json.
        return ("http://api.wunderground.com/api/${AppSettings.weatherUndergroundApiKey}/conditions/hourly10day/" +
                "lang:${Locale.getDefault().language.uppercase(Locale.ROOT)}/q/${location.lat},${location.lng}.json")
    }

    /**
     * An unknown key comes back as response.error (type "keynotfound") and throws, so DownloadTask
     * reports status 4.
     */
    override fun parseResponse(responseString: String, weatherResponse: WeatherResponse?, location: LocationPoint): ServerResponse {
        val rt = arrayListOf<State>()
        val root = JsonReader().parse(responseString)
        val error = root.get("response")?.get("error")
        // The message is the error's type, or "error" when it has none.
        if (error != null) throw IllegalArgumentException(error.getString("type", "error"))

        val current = root.get("current_observation")
        if (current != null) {
            // The epoch is in seconds, so it is multiplied by 1000; the third argument is the
            // moment of parsing.
            val ph = State(current.getLong("observation_epoch") * 1000, source, System.currentTimeMillis())
            ph.temperature = current.getFloat("temp_c", 0f)
            // Without a feels-like value, the plain temperature is used.
            ph.temperatureFeelsLike = current.getFloat("feelslike_c", ph.temperature)
            ph.dewpointTemperature = current.getFloat("dewpoint_c", 0f)
            // "65%" gives 0.65
            ph.humidity = current.getString("relative_humidity", "0").removeSuffix("%").toFloat() / 100f
            ph.pressure = current.getFloat("pressure_mb", 0f)
            // Converts km/h to m/s: 36 km/h gives 10.
            ph.windSpeed = current.getFloat("wind_kph", 0f) / 3.6f
            ph.windDirection = current.getFloat("wind_degrees", 0f)
            ph.precipitation = current.getFloat("precip_1hr_metric", 0f)
            ph.description = current.getString("weather", null)
            val icon = current.getString("icon", "")
            // The conditions carry no cloud cover, only the icon.
            ph.cloudiness = when (icon) {
                "clear", "sunny" -> 0f
                "mostlysunny", "partlycloudy" -> 0.4f
                "mostlycloudy", "partlysunny" -> 0.7f
                else -> 1f
            }
            // applyIcon must come after precipitation is set, because it reads precipitation to
            // decide the precipitation type.
            applyIcon(ph, icon)
            rt.add(ph)
        }

        // With no current observation the limit is -1, so every hourly point is kept.
        val lastState = if (rt.size > 0) rt[0].time else -1L
        val hourly = root.get("hourly_forecast")
        if (hourly != null) {
            for (child in hourly) {
                val ph = State(child.get("FCTTIME").getLong("epoch") * 1000, source, System.currentTimeMillis())
                // Hourly points are added only after the current conditions.
                if (ph.time <= lastState) continue
                ph.temperature = metric(child, "temp")
                ph.temperatureFeelsLike = metric(child, "feelslike")
                ph.dewpointTemperature = metric(child, "dewpoint")
                ph.humidity = child.getFloat("humidity", 0f) / 100f
                ph.pressure = metric(child, "mslp")
                ph.windSpeed = metric(child, "wspd") / 3.6f
                // A missing wdir object gives 0 degrees.
                ph.windDirection = child.get("wdir")?.getFloat("degrees", 0f) ?: 0f
                // Sky and pop are percentages: a sky of 75 gives a cloudiness of 0.75.
                ph.cloudiness = child.getFloat("sky", 0f) / 100f
                ph.precipitation = metric(child, "qpf")
                ph.precipitationProbability = child.getFloat("pop", 0f) / 100f
                ph.description = child.getString("condition", null)
                applyIcon(ph, child.getString("icon", ""))
                rt.add(ph)
            }
        }

        State.sortArray(rt)
        return ServerResponse(source, sourceType, rt)
    }

    /**
     * Values in metric units sit in an object under name, e.g. "temp":{"metric":"21"}; km/h for
     * wind speed, mm for precipitation.
     */
    private fun metric(node: JsonValue, name: String): Float {
        // A missing object or a missing metric value gives 0.
        return node.get(name)?.getFloat("metric", 0f) ?: 0f
    }

    /**
     * The icon names the precipitation type (read only when something falls), thunder and fog.
     */
    private fun applyIcon(state: State, icon: String) {
        // With the prefix removed, chancesnow and snow are read alike.
        val name = icon.removePrefix("chance")
        // No precipitation means type 0 whatever the icon: a snow icon with 0 mm gives 0.
        state.precipitationType = if (state.precipitation == 0f) 0 else when (name) {
            "rain", "tstorms" -> 1
            "snow", "flurries" -> 2
            "sleet" -> 3
            else -> 0
        }
        state.thunder = name == "tstorms"
        state.fog = when (name) {
            "fog" -> 1f
            "hazy" -> 0.5f
            else -> 0f
        }
        state.setWeatherType()
    }
}
