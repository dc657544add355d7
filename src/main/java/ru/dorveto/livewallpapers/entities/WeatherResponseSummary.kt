/*
 * Derives three time-zone-dependent views of a response's points: states at two-hour steps,
 * summaries per quarter of the day, and summaries per day. Each getter that takes a time zone
 * first drops all three cached views when the zone differs from the stored one, then builds its
 * own view if missing and keeps it. The builders read the shared timeZone field, so a zone-taking
 * getter must have run before any build. The no-argument getters only return what is cached, which
 * is null until the matching zone-taking getter has run.
 */
package ru.dorveto.livewallpapers.entities

import java.util.Calendar
import java.util.TimeZone

import ru.dorveto.livewallpapers.ads.StateTransitioner
import ru.dorveto.livewallpapers.entities.enums.WeatherTypeEnum
import ru.dorveto.livewallpapers.util.TimeUtils

class WeatherResponseSummary(private val statePoints: Array<State>?) {
    private var fullHourlyStates: ArrayList<State>? = null
    private var fullTimeOfDaySummary: ArrayList<StateSummary>? = null
    private var fullDailySummary: ArrayList<StateSummary>? = null
    internal var timeZone: TimeZone? = null

    /**
     * The transitioner is used only when the list is built; while the cache holds, a different
     * transitioner passed in has no effect.
     */
    fun getFullHourlyStates(timeZone: TimeZone, sunManager: StateTransitioner): ArrayList<State> {
        if (timeZone != this.timeZone) {
            timeZoneWasUpdated(timeZone)
        }
        if (fullHourlyStates == null) {
            fullHourlyStates = fillHourlyStates(sunManager)
        }
        return fullHourlyStates!!
    }

    fun getFullTimeOfDaySummary(timeZone: TimeZone): ArrayList<StateSummary> {
        if (timeZone != this.timeZone) {
            timeZoneWasUpdated(timeZone)
        }
        if (fullTimeOfDaySummary == null) {
            fullTimeOfDaySummary = fillTimeOfDaySummary()
        }
        return fullTimeOfDaySummary!!
    }

    fun getFullDailySummary(timeZone: TimeZone): ArrayList<StateSummary> {
        if (timeZone != this.timeZone) {
            timeZoneWasUpdated(timeZone)
        }
        if (fullDailySummary == null) {
            fullDailySummary = fillDailySummary()
        }
        return fullDailySummary!!
    }

    /**
     * Returns the cache as it stands and never builds it.
     */
    fun getFullHourlyStates(): ArrayList<State>? {
        return fullHourlyStates
    }

    fun getFullTimeOfDaySummary(): ArrayList<StateSummary>? {
        return fullTimeOfDaySummary
    }

    fun getFullDailySummary(): ArrayList<StateSummary>? {
        return fullDailySummary
    }

    /**
     * An empty list results when there are no points. Otherwise the loop ends once the calendar
     * passes the last point's time, so it ends only if alignToTwoHourSlot moves the time forward
     * on each call.
     */
    private fun fillHourlyStates(stateTransitioner: StateTransitioner): ArrayList<State> {
        val c: Calendar
        val end: Long
        val newStates = ArrayList<State>()
        if (statePoints != null && statePoints.isNotEmpty()) {
            c = Calendar.getInstance(timeZone)
            c.timeInMillis = statePoints[0].time - 1000
            end = statePoints[statePoints.size - 1].time

            TimeUtils.alignToTwoHourSlot(c, true)

            while (c.timeInMillis <= end) {
                // Each state starts empty, gets its weather from the points through
                // WeatherResponse.fillState (whose result is ignored), and is then passed to the
                // transitioner in creation order.
                val state = State(c.timeInMillis, WeatherTypeEnum.EMPTY, 0)
                WeatherResponse.fillState(statePoints, state)
                stateTransitioner.next(state)
                newStates.add(state)
                TimeUtils.alignToTwoHourSlot(c, true)
            }
            State.sortArray(newStates)
        }
        return newStates
    }

    private fun fillTimeOfDaySummary(): ArrayList<StateSummary>? {
        // Each point maps to a pair: a time on the point's day in the stored zone, and the point's
        // period index.
        return StateSummary.createSummaryArray(statePoints) { state ->
            val c = Calendar.getInstance(timeZone)
            c.timeInMillis = state.time
            val periodIndex = TimeUtils.getPeriodIndex(c)
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            c[Calendar.MILLISECOND] = 0
            // The hour is three hours after the period's start at periodIndex * 6; for example,
            // index 2 gives 15:00 and index 3 gives 21:00.
            c[Calendar.HOUR_OF_DAY] = (periodIndex * 6 + 3) % 24
            longArrayOf(
                    c.timeInMillis,
                    periodIndex.toLong())
        }
    }

    private fun fillDailySummary(): ArrayList<StateSummary>? {
        // Each point maps to noon of its day in the stored zone, paired with the constant 10.
        return StateSummary.createSummaryArray(statePoints) { state ->
            val c = Calendar.getInstance(timeZone)
            c.timeInMillis = state.time
            c[Calendar.HOUR_OF_DAY] = 12
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            c[Calendar.MILLISECOND] = 0
            longArrayOf(c.timeInMillis, 10)
        }
    }

    /**
     * All three views are cleared together, so no cached view was computed for a different zone.
     */
    private fun timeZoneWasUpdated(timeZone: TimeZone) {
        this.timeZone = timeZone
        fullHourlyStates = null
        fullTimeOfDaySummary = null
        fullDailySummary = null
    }
}
