/*
 * Turns a DarkSky forecast into a list of State points for one location. buildUrl asks for SI
 * units, an extended hourly block and, when the device language is in supportedLanguages,
 * localized summaries. Reading languageParam there also sets languageSupported, which parseState
 * checks later, so buildUrl must run on the same instance before parseResponse. parseResponse
 * reads the currently, minutely, hourly and daily blocks through parseState, keeps only points
 * later than those of the finer blocks already taken, and sorts the result by time.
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
 * Downloads weather from DarkSky API
 */
internal class DarkSkyProvider : ForecastProvider() {

    /**
     * Written only by the languageParam getter and read by parseState; while it is false, parsed
     * states get no description.
     */
    private var languageSupported = false

    /**
     * Language parameter for the device language, if it is supported;
     * also remembers whether it is.
     */
    private val languageParam: String
        get() {
            val myLocale = Locale.getDefault()
            // A regional entry, such as zh-tw for Taiwan, wins over the bare language.
            val regional = (myLocale.language + "-" + myLocale.country).toLowerCase(Locale.ROOT)
            // For a zh_TW locale the regional key zh-tw is in the list and is used; for de_AT the
            // key de-at is not, so the bare de is tried instead.
            val language = if (regional in supportedLanguages) regional else myLocale.language
            // The bare language may still be missing from the list, as with a Japanese locale;
            // then no lang parameter is sent and languageSupported becomes false.
            for (supportedLanguage in supportedLanguages) {
                if (supportedLanguage == language) {
                    languageSupported = true
                    return "&lang=$supportedLanguage"
                }
            }
            languageSupported = false
            return ""
        }

    private val supportedLanguages = arrayOf(
            "ar",//Arabic
            "az",//Azerbaijani
            "be",//Belarusian
            "bs",//Bosnian
            "cs",//Czech
            "de",//German
            "el",//Greek
            "en",//English
            "es",//Spanish
            "fr",//French
            "hr",//Croatian
            "hu",//Hungarian
            "id",//Indonesian
            "it",//Italian
            "is",//Icelandic
            "kw",//Cornish
            "nb",//Norwegian Bokmål
            "nl",//Dutch
            "pl",//Polish
            "pt",//Portuguese
            "ru",//Russian
            "sk",//Slovak
            "sr",//Serbian
            "sv",//Swedish
            "tet",//Tetum
            "tr",//Turkish
            "uk",//Ukrainian
            "x-pig-latin",//Igpay Atinlay
            "zh",//simplified Chinese
            "zh-tw")//traditional Chinese

    /**
     * Type 3 makes the merger take these points as its base list, replacing the points of earlier
     * responses. source is the same 3.
     */
    override val sourceType: Int
        get() = 3

    override val source: Int
        get() = sourceType


    private fun parseState(node: JsonValue, type: Int): State? {
        try {
            val stateTime: Long
            // Type 0 is a point with its own time (currently or hourly); types 1 and 2 build the
            // day's maximum and minimum points at the times those extremes occur. The API gives
            // seconds, so 1600000000 becomes 1600000000000 ms.
            if (type == 0) {
                stateTime = node.getLong("time") * 1000
            } else if (type == 1) {
                stateTime = node.getLong("temperatureMaxTime") * 1000
            } else {
                stateTime = node.getLong("temperatureMinTime") * 1000
            }

            // A zero timestamp yields no point; a missing time field makes getLong throw, and the
            // catch below also turns that into null.
            if (stateTime == 0L) return null

            // The 3 is the same value as sourceType; the last argument is the current device time.
            val ph = State(stateTime, 3,
                    System.currentTimeMillis())
            if (type == 0) {
                ph.temperature = node.getFloat("temperature", 0f)
                ph.temperatureFeelsLike = node.getFloat("apparentTemperature", 0f)
            } else if (type == 1) {
                ph.temperature = node.getFloat("temperatureMax", 0f)
                ph.temperatureFeelsLike = node.getFloat("apparentTemperatureMax", 0f)
            } else {
                ph.temperature = node.getFloat("temperatureMin", 0f)
                ph.temperatureFeelsLike = node.getFloat("apparentTemperatureMin", 0f)
            }
            // Only when languageParam found a supported language; otherwise description is left
            // untouched.
            if (languageSupported) {
                ph.description = node.getString("summary", "")
                // Makes the first letter upper case and the rest lower case, so "LIGHT rain"
                // becomes "Light rain". A missing or empty summary stays empty.
                ph.description = (ph.description!!.take(1).toUpperCase()
                        + ph.description!!.drop(1).toLowerCase())
            }
            ph.cloudiness = node.getFloat("cloudCover", 0f)
            ph.windSpeed = node.getFloat("windSpeed", 0f)
            ph.windDirection = node.getFloat("windBearing", 0f)
            ph.humidity = node.getFloat("humidity", 0f)
            ph.pressure = node.getFloat("pressure", 0f)
            // Fog starts at 0 and is raised to 1 only by a fog icon below.
            ph.fog = 0f
            ph.dewpointTemperature = node.getFloat("dewPoint", 0f)
            ph.precipitationProbability = node.getFloat("precipProbability", 0f)
            ph.precipitation = node.getFloat("precipIntensity", 0f)
            // With nonzero intensity, rain maps to 1, snow to 2, sleet to 3 and any other value to
            // 0, while an empty precipType leaves precipitationType as it was; zero intensity
            // always gives 0.
            if (ph.precipitation != 0f) {
                val precipType = node.getString("precipType", "")
                if (precipType !== "") {
                    ph.precipitationType = when (precipType) {
                        "rain" -> 1
                        "sleet" -> 3
                        "snow" -> 2
                        else -> 0
                    }
                }
            } else {
                ph.precipitationType = 0
            }

            val icon = node.getString("icon", "")
            // Thunder and fog come only from the icon; other icons leave both as set above.
            if (icon == "thunderstorm") {
                ph.thunder = true
            } else if (icon == "fog") {
                ph.fog = 1.0f
            }

            // Runs after every field of the state is filled in.
            ph.setWeatherType()
            return ph
        } catch (e: Exception) {
            // A failure drops only this one point; parseResponse goes on with the rest.
            e.printStackTrace()
            return null
        }

    }

    /**
     * The coordinates go in the path as lat,lng. Reading languageParam here is what sets
     * languageSupported for the parsing that follows.
     */
    override fun buildUrl(location: LocationPoint): String {
        return ("https://api.darksky.net/forecast/${AppSettings.darkSkyApiKey}/" +
                "${location.lat},${location.lng}" +
                "?exclude=minutely&extend=hourly&units=si$languageParam")
    }

    override fun parseResponse(responseString: String, weatherResponse: WeatherResponse?, location: LocationPoint): ServerResponse {
        val rt = arrayListOf<State>()

        // Malformed JSON throws here; the exception leaves parseResponse, and DownloadTask reports
        // the download as failed.
        val root = JsonReader().parse(responseString)
        val currently = root.get("currently")
        if (currently != null) {
            val ph = parseState(currently, 0)
            if (ph != null) {
                rt.add(ph)
            }
        }

        val minutely = root.get("minutely")
        if (minutely != null) {
            val data = minutely.get("data")
            if (data != null) {
                for (child in data.iterator()) {
                    val ph = parseState(child, 0)
                    if (ph != null) {
                        rt.add(ph)
                    }
                }
            }
        }

        // Sorted so that the last element holds the latest time among the finer blocks.
        State.sortArray(rt)

        // With no earlier points lastState is -1, so every hourly point is kept; otherwise any
        // hourly point at or before that time is skipped. For example, with currently at 1000000
        // ms, an hourly point at 1000000 ms is dropped and one at 4600000 ms is kept.
        var lastState: Long = (if (rt.size > 0) rt[rt.size - 1].time else -1).toLong()

        val hourly = root.get("hourly")
        if (hourly != null) {
            val data = hourly.get("data")
            if (data != null) {
                for (child in data.iterator()) {
                    val ph = parseState(child, 0)
                    if (ph != null && ph.time > lastState) {
                        rt.add(ph)
                    }
                }
            }
        }

        // lastState now moves to the end of the hourly range, so daily points can only extend the
        // list past it.
        State.sortArray(rt)
        if (rt.size > 0) {
            lastState = rt[rt.size - 1].time
        }

        val daily = root.get("daily")
        if (daily != null) {
            val data = daily.get("data")
            if (data != null) {
                for (child in data.iterator()) {
                    // Each day can add two points, one at the maximum-temperature time and one at
                    // the minimum-temperature time, and each is kept only if it is later than the
                    // hourly range.
                    var ph = parseState(child, 1)
                    if (ph != null && ph.time > lastState) {
                        rt.add(ph)
                    }
                    ph = parseState(child, 2)
                    if (ph != null && ph.time > lastState) {
                        rt.add(ph)
                    }
                }
            }
        }

        // A final sort is needed because a day's minimum point can come before its maximum in
        // time.
        State.sortArray(rt)

        return ServerResponse(sourceType, source, rt)
    }

}
