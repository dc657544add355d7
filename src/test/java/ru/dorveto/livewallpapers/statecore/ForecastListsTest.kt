/*
 * Three separate checks of forecast building, each on data it makes itself: grouping states into
 * summaries by a key function, counting the daily summaries of a location after setWeather, and
 * filling a state from a response point.
 */
package ru.dorveto.livewallpapers.statecore

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dorveto.livewallpapers.ads.WeatherCallback
import ru.dorveto.livewallpapers.ads.WeatherLoader
import ru.dorveto.livewallpapers.callbacks.TimeManager
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.WeatherResponse
import java.util.Calendar
import java.util.TimeZone

/**
 * The forecast lists built from a response: summaries, the daily page and the state at a time.
 */
class ForecastListsTest {

    @Test
    fun aLastStateThatOpensAGroupIsSummarised() {
        val states = arrayOf(State(0L, 2, 0L), State(1L, 2, 0L), State(2L, 2, 0L))
        // The key is 100 for times 0 and 1 and 200 for time 2, so the last state opens a group of
        // its own; summary times 100 and 200 show that group is kept and that a summary takes its
        // time from the key's first element.
        val summaries = StateSummary.createSummaryArray(states) { longArrayOf(if (it.time < 2L) 100L else 200L, 0L) }
        assertEquals(listOf(100L, 200L), summaries.map { it.time })
    }

    @Test
    fun theDailyPageRunsToTheLastDay() {
        val utc = TimeZone.getTimeZone("UTC")
        val day = Calendar.getInstance(utc)
        day.set(Calendar.HOUR_OF_DAY, 1)
        day.set(Calendar.MINUTE, 0)
        // hourly points from 01:00 today to 22:00 the day after tomorrow
        val points = Array(70) { State(day.timeInMillis + it * 3600000L, 2, 0L) }
        val point = LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false)
        point.timeZone = utc
        // canLoad gives false and fetchWeather does nothing, so only the response passed to
        // setWeather feeds the summaries.
        val location = WeatherLocation(point, TimeManager(), object : WeatherLoader {
            override fun fetchWeather(location: LocationPoint, weatherResponse: WeatherResponse?, callback: WeatherCallback) {}
            override fun canLoad() = false
        })
        location.setWeather(WeatherResponse(System.currentTimeMillis(), points, point.locationId, 2, 2))
        assertEquals(3, location.getDailySummaries(-1, true).size)
    }

    @Test
    fun aSinglePointAtTheAskedTimeIsCopied() {
        val point = State(1000L, 2, 0L)
        point.temperature = 7f
        val state = State(1000L, 0, 0L)
        WeatherResponse.fillState(arrayOf(point), state)
        assertEquals(7f, state.temperature, 0f)
    }
}
