/*
 * Tests MoonPhase and SeasonProvider at fixed UTC times; AppSettingsRule puts back the season
 * setting that the last check changes. The checks expect the season codes 0 for summer, 1 for
 * autumn, 2 for winter and 3 for spring.
 */
package ru.dorveto.livewallpapers.astro

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.util.GregorianCalendar
import java.util.TimeZone
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.AppSettingsRule
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse

class MoonAndSeasonTest {
    @get:Rule
    val settings = AppSettingsRule()

    /**
     * Calendar months count from 0, so month 5 is June and month 10 is November.
     */
    private fun utc(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long =
        GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

    private fun moonAt(time: Long): Float = MoonPhase().applyMoonPhase(State(time, 0, 0L)).moonPhase

    @Test
    fun moonPhaseFollowsTheLunarMonth() {
        assertEquals(0.25f, moonAt(utc(2021, 5, 18, 3, 54)), 0.03f)
        assertEquals(0.75f, moonAt(utc(2021, 6, 1, 21, 11)), 0.03f)
    }

    private fun seasonAt(lat: Float, time: Long, temperature: Float? = null): Int {
        val point = LocationPoint(lat, 10f, "p", "p", "p", false)
        point.timeZone = TimeZone.getTimeZone("UTC")
        // With a temperature, four points six hours apart are built starting nine hours before the
        // time. For noon they fall at 03:00, 09:00, 15:00 and 21:00, all at that temperature.
        val points = if (temperature == null) emptyArray() else
            Array(4) { State(time - 9 * 3600000L + it * 6 * 3600000L, 2, 0L).apply { this.temperature = temperature } }
        val state = State(time, 0, 0L)
        // Without a temperature, the response holds no points.
        SeasonProvider(point).updateSeason(state, WeatherResponse(0L, points, "p", 2, 2))
        return state.season
    }

    @Test
    fun seasonFromLatitudeDateAndTemperature() {
        val july = utc(2021, 6, 15, 12, 0)
        assertEquals(0, seasonAt(48.8f, july))           // summer in the north
        assertEquals(2, seasonAt(-33.9f, july))          // winter in the south
        assertEquals(1, seasonAt(48.8f, utc(2021, 10, 1, 12, 0)))  // November: autumn
        assertEquals(0, seasonAt(1.3f, utc(2021, 0, 15, 12, 0)))   // tropics: always summer
        assertEquals(2, seasonAt(78.2f, july))           // polar: always winter

        val april = utc(2021, 3, 10, 12, 0)
        assertEquals(3, seasonAt(48.8f, april))
        assertEquals(2, seasonAt(48.8f, april, -5f))     // a frosty spring day stays winter

        // A fixed season setting overrides latitude and date here.
        AppSettings.season = 1
        assertEquals(1, seasonAt(48.8f, july))
    }
}
