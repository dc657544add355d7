/*
 * Checks TimeUtils slot alignment, day comparison and day periods, and WallpaperUtils
 * interpolation, on UTC calendars from at() so the host's time zone never changes a result.
 */
package ru.dorveto.livewallpapers.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class TimeUtilsTest {
    private val utc = TimeZone.getTimeZone("UTC")

    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int): Calendar =
        GregorianCalendar(utc).apply { clear(); set(year, month, day, hour, minute) }

    @Test
    fun twoHourSlotIsTheNextEvenHourAndRollsOverMidnight() {
        val odd = at(2024, Calendar.MARCH, 1, 13, 40)
        TimeUtils.alignToTwoHourSlot(odd, true)
        assertEquals(14, odd[Calendar.HOUR_OF_DAY])
        assertEquals(0, odd[Calendar.MINUTE])

        val even = at(2024, Calendar.MARCH, 1, 14, 10)
        TimeUtils.alignToTwoHourSlot(even, true)
        // An even hour still moves on: 14:10 goes to 16:00, not 14:00.
        assertEquals(16, even[Calendar.HOUR_OF_DAY])

        val late = at(2024, Calendar.DECEMBER, 31, 23, 5)
        TimeUtils.alignToTwoHourSlot(late, true)
        assertEquals(at(2025, Calendar.JANUARY, 1, 0, 0).timeInMillis, late.timeInMillis)
    }

    @Test
    fun dayComparisonKeepsOrderAcrossTheYearEndAndPeriodsSplitTheDayInFour() {
        val lastDay = at(2024, Calendar.DECEMBER, 31, 22, 0).timeInMillis
        val firstDay = at(2025, Calendar.JANUARY, 1, 1, 0).timeInMillis
        assertTrue(TimeUtils.compareDays(lastDay, firstDay, utc) > 0)
        assertTrue(TimeUtils.compareDays(firstDay, lastDay, utc) < 0)
        assertEquals(0, TimeUtils.compareDays(firstDay, firstDay + 3600_000L, utc))
        // 22:00 falls in the last of the four periods and 01:00 in the first.
        assertEquals(3, TimeUtils.getDayPeriod(lastDay, utc))
        assertEquals(0, TimeUtils.getDayPeriod(firstDay, utc))
    }

    @Test
    fun interpolationRunsFromTheFromValue() {
        // Time 150 is halfway through 100..200 and gives 15; time 50 is before the range and gives
        // the from value 10.
        assertEquals(15f, WallpaperUtils.lerpByTime(10f, 20f, 150L, 100L, 200L), 0.001f)
        assertEquals(10f, WallpaperUtils.lerpByTime(10f, 20f, 50L, 100L, 200L), 0f)
        assertEquals(15L, WallpaperUtils.lerpLongRange(10L, 20L, 150L, 100L, 100L))
    }
}
