/*
 * Builds an aviation weather request for the METAR station nearest to a location and turns the XML
 * reply into a list of weather states. buildUrl finds the nearest ICAO code and stores it on the
 * location. The station table it searches is loaded once into a companion field that all instances
 * share. parseResponse walks every METAR record and reads its numeric fields into a State. It
 * derives cloudiness from the sky_condition covers, and precipitation, thunder and fog from the
 * raw report words through parseToken and its two helpers. A record that throws is printed and
 * skipped, and a non-empty result gains one extra copy of its final state.
 */
package ru.dorveto.livewallpapers.statecore.airports

import com.badlogic.gdx.utils.XmlReader
import java.text.SimpleDateFormat
import java.util.Calendar
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.util.WallpaperUtils

class MetarSource : ForecastProvider() {


    override val source: Int
        get() = 1

    override val sourceType: Int
        get() = 1

    /**
     * The pattern needs a zone word after the time, so parseResponse turns the trailing Z of
     * observation_time into " GMT" before parsing.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z")

    override fun buildUrl(location: LocationPoint): String {
        // The station search only runs while nearestICAOSetted is false. If it finds nothing,
        // nearestICAO keeps its old value and the null check below decides.
        if (!location.nearestICAOSetted) {
            // metar.txt is read only on the first call that needs it; later calls reuse the
            // companion field.
            if (stations == null) {
                stations = Airport.loadAirports(
                    "metar.txt",
                    App.appContext
                )
            }
            val nearest = Airport.findNearest(
                location.lat,
                location.lng,
                stations,
                AppSettings.airportSearchParam
            )
            if (nearest != null) location.nearestICAO = nearest.code
        }
        // Without a station code no request can be built, so the caller gets an
        // IllegalStateException.
        if (location.nearestICAO == null) {
            throw IllegalStateException()
        }
        // hoursBeforeNow=2 can make the server return several METAR records for the station, and
        // each one becomes a State below.
        return "https://www.aviationweather.gov/adds/dataserver_current/" +
                "httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString=" +
                location.nearestICAO + "&hoursBeforeNow=2"
    }

    override fun parseResponse(
        responseString: String,
        response: WeatherResponse?,
        location: LocationPoint
    ): ServerResponse {
        val result = ArrayList<State>()
        val calendar = Calendar.getInstance()
        var i = 0
        val xmlReader = XmlReader()
        val root: XmlReader.Element = xmlReader.parse(responseString)
        val metars = root.getChildrenByNameRecursively("METAR")
        while (i < metars.size) {
            try {
                // A record with no observation_time, or below with no temp_c, is skipped whole.
                // Other missing fields just leave the State defaults in place.
                val item: XmlReader.Element? = metars.get(i).getChildByName("observation_time")
                if (item == null) {
                    i++
                    continue
                }
                var unixTime = item.text
                // For example, a value ending in T12:00:00Z becomes T12:00:00 GMT, which matches
                // the z at the end of dateFormat.
                unixTime = unixTime.replace("Z", " GMT")
                calendar.setTime(dateFormat.parse(unixTime))
                val state = State(
                    calendar.getTimeInMillis(), 1,
                    System.currentTimeMillis()
                )
                // Temperature
                var temp: XmlReader.Element? = metars.get(i).getChildByName("temp_c")
                if (temp != null) {
                    state.temperature = parseFloatOrZero(temp.text, 0.0f)
                } else {
                    i++
                    continue
                }
                // Wind speed
                temp = metars.get(i).getChildByName("wind_speed_kt")
                if (temp != null) {
                    // Knots to metres per second: 10 kt gives about 5.14.
                    state.windSpeed = parseFloatOrZero(temp.text, 0.0f) * 0.5144445f
                }
                // Wind direction
                temp = metars.get(i).getChildByName("wind_dir_degrees")
                if (temp != null) {
                    state.windDirection = parseFloatOrZero(temp.text, 0.0f)
                }
                // Pressure
                temp = metars.get(i).getChildByName("altim_in_hg")
                if (temp != null) {
                    // Inches of mercury to millibars: 29.92 gives about 1013.2.
                    state.pressure =
                        parseFloatOrZero(temp.text, 0.0f) * 33.863886666666666666666666666667F //inHgTomb *
                }
                // Dewpoint temperature
                temp = metars.get(i).getChildByName("dewpoint_c")
                if (temp != null) {
                    state.dewpointTemperature = parseFloatOrZero(temp.text, 0.0f)
                }
                // Sky condition
                state.cloudiness = 0f //default value
                // Cloudiness only ever rises from one layer to the next, so the densest cover
                // wins: FEW followed by BKN ends at 0.7. An unknown or missing sky_cover leaves it
                // unchanged.
                val skyConditions = metars.get(i).getChildrenByNameRecursively("sky_condition")
                var cavok = false
                var j = 0
                while (j < skyConditions.size) {
                    val sky: XmlReader.Element = skyConditions.get(j)!!
                    val cover = sky.getAttribute("sky_cover", "")
                    when (cover) {
                        "NSC" -> if (state.cloudiness < 0.05F) state.cloudiness = 0.05F
                        "FEW" -> if (state.cloudiness < 0.2F) state.cloudiness = 0.2F
                        "SCT" -> if (state.cloudiness < 0.45F) state.cloudiness = 0.45F
                        "BKN" -> if (state.cloudiness < 0.7F) state.cloudiness = 0.7F
                        "OVC", "OVX" -> if (state.cloudiness < 1.0f) state.cloudiness = 1.0f
                        "CAVOK" -> cavok = true
                    }
                    j++
                }
                // Weather
                if (cavok) {
                    state.precipitationType = 0
                    state.thunder = false
                    state.fog = 0.0f
                } else {
                    temp = metars.get(i).getChildByName("raw_text")
                    if (temp != null) {
                        var rawText = temp.text.trim { it <= ' ' }
                        // Everything from RMK onward is cut off, so codes in the remarks are not
                        // read as weather.
                        if (rawText.contains("RMK")) {
                            val rmkPos = rawText.indexOf("RMK")
                            rawText = rawText.substring(0, rmkPos).trim { it <= ' ' }
                        }
                        // Parse raw_text
                        val splittedRaw = rawText.split(" ").dropLastWhile { it.isEmpty() }
                        // The first word is skipped, and parseToken filters the remaining words
                        // itself. A one-word report gives an empty range.
                        for (k in 1..splittedRaw.size - 1) {
                            parseToken(splittedRaw[k], state)
                        }
                    }
                }
                // Humidity is not taken from METAR and is set to -1 for every state.
                state.humidity = -1.0f
                state.setWeatherType()
                result.add(state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            i++
        }
        val stateArray = result
        State.sortArray(stateArray)
        if (stateArray.size > 0) {
            // The element at the end after State.sortArray is copied and moved forward in time, so
            // the final observation also covers a later point.
            val lastState = stateArray[stateArray.size - 1]
            val linearState = State(0, 0, 0)
            linearState.copyFrom(lastState)
            linearState.time += 2400000L // copy of the last observation, 40 minutes later
            stateArray.add(linearState)
        }
        // The array is sorted again because the copy was appended.
        State.sortArray(stateArray)
        return ServerResponse(1, 1, stateArray)
    }

    /**
     * Only words of two or more characters, with no digit and not a trend or cloud keyword, are
     * read. A leading - or + sets the intensity and removes every such sign from the word. Each
     * code is cut out of the word once matched, so shorter codes cannot match the same letters
     * again. With +SHRASN, SH is cut, RASN matches as type 3 at full strength, and the later RA
     * and SN checks find nothing. FZRA and PL are rewritten to RASN so they count as mixed
     * precipitation.
     */
    private fun parseToken(token: String, state: State) {
        var token = token
        token = token.trim { it <= ' ' }
        if (token.length >= 2 &&
            !WallpaperUtils.containsDigit(token) &&
            !listOf("NOSIG", "BECMG", "TEMPO", "NSC", "FEW", "SCT", "BKN", "OVC", "OVX", "CAVOK").contains(token)
            ) {
            var intensive = 0
            if (token[0] == '-') {
                token = token.replace("-", "")
                intensive = -1
            }
            if (token[0] == '+') {
                token = token.replace("+", "")
                intensive = 1
            }
            //Thunder
            if (token.contains("TS")) {
                state.thunder = true
                token = token.replace("TS", "")
            }
            //Shower
            if (token.contains("SH")) {
                token = token.replace("SH", "")
            }
            //FREEZE
            if (token.contains("FZRA")) {
                token = token.replace("FZRA", "RASN")
            }
            if (token.contains("PL")) {
                token = token.replace("PL", "RASN")
            }
            //Drizzle freeze
            if (token.contains("FZDZ")) token = token.replace("FZDZ", "SG")
            //Prec
            token = applyPrecipitation("SNRA", 3, 0.2f, 0.5f, 1.0f, intensive, state, token)
            token = applyPrecipitation("RASN", 3, 0.2f, 0.5f, 1.0f, intensive, state, token)
            token = applyPrecipitation("RA", 1, 0.2f, 0.5f, 1.0f, intensive, state, token)
            token = applyPrecipitation("DZ", 1, 0.05f, 0.125f, 0.2f, intensive, state, token)
            token = applyPrecipitation("SN", 2, 0.2f, 0.5f, 1.0f, intensive, state, token)
            token = applyPrecipitation("GS", 2, 0.2f, 0.5f, 1.0f, intensive, state, token)
            token = applyPrecipitation("SG", 2, 0.2f, 0.5f, 1.0f, intensive, state, token)
            //Prec fog
            token = applyFog("VCFG", 0.4f, state, token)
            token = applyFog("PRFG", 0.4f, state, token)
            token = applyFog("MIFG", 0.4f, state, token)
            token = applyFog("BCFG", 0.5f, state, token)
            token = applyFog("FZFG", 1f, state, token)
            token = applyFog("FG", 1f, state, token)
            //Fog dust
            token = applyFog("DU", 0.3f, state, token)
            token = applyFog("DU", 0.3f, state, token)
            token = applyFog("DU", 0.3f, state, token)
            token = applyFog("BR", 0.4f, state, token)
            //Fog other
            token = applyFog("HZ", 0.7f, state, token)
            applyFog("FU", 0.7f, state, token)
        }
    }

    /**
     * Fog only grows, so a report keeps its densest value: BR at 0.4 followed by FG at 1.0 gives
     * 1.0, and the reverse order also stays at 1.0.
     */
    private fun applyFog(search: String, fog: Float, state: State, token: String): String {
        var result = token
        if (result.contains(search)) {
            if (state.fog < fog) state.fog = fog
            result = result.replace(search, "")
        }
        return result
    }

    /**
     * Unlike fog, the type and amount are overwritten on every match. The last matching code in
     * the report decides: -RA followed by SN ends as type 2 with 0.5.
     */
    private fun applyPrecipitation(
        search: String, type: Int, weak: Float, medium: Float,
        strong: Float, intensive: Int, state: State, token: String
    ): String {
        var result = token
        if (result.contains(search)) {
            state.precipitationType = type
            when (intensive) {
                -1 -> state.precipitation = weak
                0 -> state.precipitation = medium
                else -> state.precipitation = strong
            }
            result = result.replace(search, "")
        }
        // return replaced
        return result
    }

    /**
     * Any text that toFloat rejects returns 0 after its stack trace is printed.
     */
    private fun parseFloatOrZero(value: String, defaultValue: Float): Float {
        val result: Float
        try {
            result = value.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0f
        }
        return result
    }

    companion object {
        /**
         * This table is shared by all instances and filled lazily in buildUrl.
         */
        private var stations: Array<Airport>? = null
    }
}
