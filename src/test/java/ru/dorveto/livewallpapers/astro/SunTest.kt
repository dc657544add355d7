/*
 * Checks SunTransitioner.next against known sunrise and sunset times in Paris and Sydney. checkDay
 * builds each State at a chosen instant. It checks the times at noon, the top of the arc at the
 * middle of the day, the horizon at sunrise, rising in the morning, falling in the evening, and
 * the bottom twelve hours after the top.
 */
package ru.dorveto.livewallpapers.astro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.GregorianCalendar
import java.util.TimeZone
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State

class SunTest {

    /**
     * Each call uses a new State and a new transitioner for the given point and zone.
     */
    private fun sunAt(lat: Float, lng: Float, zone: String, time: Long): State {
        val point = LocationPoint(lat, lng, "p", "p", "p", false)
        point.timeZone = TimeZone.getTimeZone(zone)
        val state = State(time, 0, 0L)
        SunTransitioner(point).next(state)
        return state
    }

    private fun utc(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long =
        GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

    /** Sunrise and sunset within 5 minutes; the day's arc from 0 degrees at sunrise to the top and below at night. */
    private fun checkDay(lat: Float, lng: Float, zone: String, noonUtc: Long, sunrise: Long, sunset: Long, realTopAngle: Float) {
        val noon = sunAt(lat, lng, zone, noonUtc)
        assertEquals(sunrise.toDouble(), noon.sunrise.toDouble(), 5 * 60000.0)
        assertEquals(sunset.toDouble(), noon.sunset.toDouble(), 5 * 60000.0)

        val middle = sunAt(lat, lng, zone, (noon.sunrise + noon.sunset) / 2)
        assertEquals(0.5f, middle.dayNightPercent, 0.01f)
        assertEquals(middle.sunMaxAngle, middle.sunAngle, 0.5f)
        assertEquals(realTopAngle, middle.sunAngle, 8f)

        assertEquals(0f, sunAt(lat, lng, zone, noon.sunrise).sunAngle, 0.5f)
        val morning = sunAt(lat, lng, zone, noon.sunrise + 3600000L)
        val evening = sunAt(lat, lng, zone, noon.sunset - 3600000L)
        assertTrue(morning.sunToUp && morning.sunAngle > 0f && morning.dayNightPercent in 0f..0.5f)
        assertTrue(!evening.sunToUp && evening.sunAngle > 0f && evening.dayNightPercent in 0.5f..1f)

        // 43200000 ms is 12 hours, which puts the check opposite the day's top, where the percent
        // is -0.5.
        val night = sunAt(lat, lng, zone, (noon.sunrise + noon.sunset) / 2 + 43200000L)
        assertEquals(-0.5f, night.dayNightPercent, 0.02f)
        assertEquals(night.sunMinAngle, night.sunAngle, 0.5f)
        assertTrue(night.sunAngle < 0f)
    }

    @Test
    fun parisAtTheJuneSolstice() {
        // 05:47 and 21:58 CEST
        checkDay(48.8566f, 2.3522f, "Europe/Paris", utc(2021, 5, 21, 12, 0),
            utc(2021, 5, 21, 3, 47), utc(2021, 5, 21, 19, 58), 64.6f)
    }

    @Test
    fun sydneyAtTheDecemberSolstice() {
        // 05:41 and 20:05 AEDT
        checkDay(-33.8688f, 151.2093f, "Australia/Sydney", utc(2021, 11, 21, 2, 0),
            utc(2021, 11, 20, 18, 41), utc(2021, 11, 21, 9, 5), 79.6f)
    }
}
