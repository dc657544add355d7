/*
 * Turns a met.no location forecast in XML into a sorted list of weather states for one location.
 * parseResponse sorts each time element into one of two kinds: an interval becomes a
 * PrecipitationPeriod, and a single moment becomes a State with temperature, cloud, wind,
 * humidity, pressure, fog and dew point. It then adds extra states five minutes either side of
 * each moment and gives every state precipitation and thunder through assignPrecipitation. Last,
 * it merges in recent older states from the previous response that fall before the new forecast.
 * The entries field is a scratch list that assignPrecipitation clears and refills on every call.
 */
package ru.dorveto.livewallpapers.statecore.airports

import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.XmlReader

import java.text.SimpleDateFormat
import java.util.Calendar

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.util.WallpaperUtils

/**
 * Parser for https://www.met.no forecast data
 */
class MetNoSource : ForecastProvider() {

    /**
     * The pattern needs a zone name after a space, which is why each timestamp has its Z rewritten
     * to " GMT" before parsing.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z")
    /**
     * Reused buffer for assignPrecipitation; its contents only mean something during one call.
     */
    private val entries = Array<PrecipitationPeriod>()

    override val source: Int
        get() = 2

    override val sourceType: Int
        get() = 3

    /**
     * Latitude and longitude are joined with a semicolon as written; lat 59.9 and lng 10.7 give
     * ...?lat=59.9;lon=10.7.
     */
    override fun buildUrl(location: LocationPoint): String {
        return "https://api.met.no/weatherapi/locationforecast/2.0/classic?lat=" + location.lat + ";lon=" +
            location.lng
    }

    override fun parseResponse(responseString: String, response: WeatherResponse?, location: LocationPoint): ServerResponse {
        val states = ArrayList<State>()
        val cal = Calendar.getInstance()
        val periods = Array<PrecipitationPeriod>()
        // Collects every time element at any depth; an XML parse failure here is outside the try
        // below and propagates to the caller.
        val time = XmlReader().parse(responseString).getChildrenByNameRecursively("time")
        val length = time.size
        // Earliest single-moment timestamp, -1 until one is seen; later it decides which old
        // states are kept.
        var firstState = -1L
        for (t in 0 until length) {
            // A failure in one entry, such as an unparsable date, prints the stack trace and skips
            // only that entry.
            try {
                val sf = time.get(t).getAttribute("from")
                val st = time.get(t).getAttribute("to")
                // the server date ends with "Z", which the date format reads as GMT
                cal.time = dateFormat.parse(sf.replace("Z", " GMT"))
                val stamp = cal.timeInMillis
                cal.time = dateFormat.parse(st.replace("Z", " GMT"))
                val stamp2 = cal.timeInMillis
                // Equal from and to values mark an instant forecast; different values mark a
                // period that only carries precipitation and a symbol.
                if (stamp != stamp2) {
                    // interval
                    val precipitation = time.get(t).getChildByNameRecursive("precipitation")
                    val symbol = time.get(t).getChildByNameRecursive("symbol")
                    // Missing precipitation or symbol elements count as 0.
                    val value = precipitation?.getFloatAttribute("value", 0f) ?: 0f
                    val p = PrecipitationPeriod(this, stamp, stamp2, value,
                        symbol?.getIntAttribute("number", 0) ?: 0)
                    periods.add(p)
                } else {
                    // single moment
                    if (firstState == -1L || stamp < firstState) {
                        firstState = stamp
                    }
                    // firstState has already been updated even if this moment has no temperature
                    // and is then dropped. The 2 matches source.
                    val state = State(stamp, 2, System.currentTimeMillis())
                    val temperature = time.get(t).getChildByNameRecursive("temperature")
                    if (temperature != null) { // parse only non-empty states
                        state.temperature = temperature.getFloatAttribute("value", 0f)
                        val cloudiness = time.get(t).getChildByNameRecursive("cloudiness")
                        if (cloudiness != null) {
                            // Percent becomes a unit fraction, so 75 gives 0.75.
                            state.cloudiness = WallpaperUtils.clampUnit(cloudiness.getFloatAttribute("percent", 0f)/100f)
                        }
                        val windSpeed = time.get(t).getChildByNameRecursive("windSpeed")
                        if (windSpeed != null) {
                            state.windSpeed = windSpeed.getFloatAttribute("mps", 0f)
                        }
                        val windDirection = time.get(t).getChildByNameRecursive("windDirection")
                        if (windDirection != null) {
                            state.windDirection = windDirection.getFloatAttribute("deg", 0f)
                        }
                        val humidity = time.get(t).getChildByNameRecursive("humidity")
                        if (humidity != null) {
                            state.humidity = WallpaperUtils.clampUnit(humidity.getFloatAttribute("value", 0f)/100f)
                        }
                        val pressure = time.get(t).getChildByNameRecursive("pressure")
                        if (pressure != null) {
                            state.pressure = pressure.getFloatAttribute("value", 0f)
                        }
                        val fog = time.get(t).getChildByNameRecursive("fog")
                        if (fog != null) {
                            state.fog =WallpaperUtils.clampUnit(fog.getFloatAttribute("percent", 0f)/100f)
                        }
                        val dew = time.get(t).getChildByNameRecursive("dewpointTemperature")
                        if (dew != null) {
                            state.dewpointTemperature = dew.getFloatAttribute("value", 0f)
                        }
                        states.add(state)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sorting here is needed because the delta step pairs each state with its index
        // neighbours.
        State.sortArray(states)

        // add delta entries 5 minutes around every state
        var i = 0
        val originalCount = states.size
        // Bounded by originalCount so appended deltas are not visited; they go to the end, so i-1
        // and i+1 still point at original sorted states. For moments at 12:00, 13:00 and 14:00 it
        // adds 12:05, 12:55, 13:05 and 13:55, that is 2*(n-1) states.
        while (i < originalCount) {
            if (i != 0 /* not first entry */) {
                val delta = State(states[i].time - 300000L, 2, System.currentTimeMillis())
                delta.copyWeatherFrom(states[i - 1], states[i])
                states.add(delta)
            }
            if (i != originalCount - 1 /* not last entry */) {
                val delta = State(states[i].time + 300000L, 2, System.currentTimeMillis())
                delta.copyWeatherFrom(states[i], states[i + 1])
                states.add(delta)
            }
            i += 1
        }

        // fill precipitation whole array
        var j = 0
        val count = states.size
        // Runs over the deltas too, so each state gets its precipitation before setWeatherType is
        // called on it.
        while (j < count) {
            assignPrecipitation(states[j], periods)
            states[j].setWeatherType()
            j += 1
        }

        // keep recently downloaded old states that lie before the new forecast
        val oldStates = response?.statePoints
        if (oldStates != null) {
            for (oldState in oldStates.indices) {
                // Only old states earlier than the new forecast's first moment are considered, and
                // only if their download time lies within OLD_STATE_LIFETIME of now.
                if (oldStates[oldState].time < firstState) {
                    if (WallpaperUtils.isInRange(System.currentTimeMillis() - AppSettings.OLD_STATE_LIFETIME,
                            System.currentTimeMillis(), oldStates[oldState].downloadTime)) {
                        states.add(oldStates[oldState])
                    }
                }
            }
        }

        // Deltas and old states were appended at the end, so the list is sorted again.
        State.sortArray(states)
        return ServerResponse(2, 3, states)
    }

    /**
     * Sets precipitation and thunder of the state from the shortest periods active at its time
     */
    private fun assignPrecipitation(state: State, periods: Array<PrecipitationPeriod>) {
        // keep only the shortest of the active periods
        entries.clear()
        // Length of the shortest active period so far, -1 until one is found.
        var t= -1L
        for (i in 0 until periods.size) {
            val p = periods.get(i)
            if (p.isActiveAt(state.time)) {
                val len = p.getEndTime() - p.getStartTime()
                // A shorter period replaces the list and an equal one joins it; with active
                // periods of 1 h, 1 h and 6 h, both 1 h periods remain.
                if (t == -1L || len < t) {
                    t = p.getEndTime() - p.getStartTime()
                    entries.clear()
                    entries.add(periods.get(i))
                } else if (len == t) {
                    entries.add(periods.get(i))
                }
            }
        }

        // calculate precipitation from all period types
        var precip = 0f
        for (i in 0 until entries.size) {
            val p = entries.get(i)
            precip += p.getPrecipitation()
        }
        // now select only one type of precipitation from all active periods:
        // a period ending before the state timestamp, or the first one ending exactly at it
        var index= -1
        for (i in 0 until entries.size) {
            val p = entries.get(i)
            // For a state at 12:00 with kept periods 11:00–12:00 and 12:00–13:00, the first one,
            // ending exactly at the state, is chosen.
            if (state.time > p.getStartTime() && state.time > p.getEndTime() || index == -1 && state.time == p.getEndTime()) {
                index = i
            }
        }
        // Falls back to the first kept period when none matched.
        index=if (index != -1) index else 0
        // With no active period the state's precipitation fields are left untouched.
        if (entries.size > 0) {
            val p = entries.get(index)
            state.precipitation = precip / entries.size
            state.precipitationType = p.getPrecipitationType()
            state.thunder = p.thunder
        }
    }
}
