/*
 * Holds one location's downloaded series of weather points and derives the weather for any moment
 * from it. isValidData accepts the response only when it has at least one point and its download
 * time is within the weather update interval of the given time. fillState passes its points to the
 * companion function, which writes either an end point or two neighbouring points into the
 * caller's State and reports which case applied. responseSummary builds a WeatherResponseSummary
 * over the same points on first read and keeps it.
 */
package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.util.WallpaperUtils

class WeatherResponse(val downloadTime: Long, val statePoints: Array<State>?,
                      val locationId: String, private val weatherSource: Int,
                      private val forecastSource: Int) {
    /**
     * Serializers that honour the transient modifier skip this cache, and the getter below
     * rebuilds it whenever it is null.
     */
    @Transient
    private var weatherResponseSummary: WeatherResponseSummary? = null

    /**
     * Built from statePoints on the first read; later reads return that same instance.
     */
    val responseSummary: WeatherResponseSummary?
        get() {
            if (weatherResponseSummary == null) {
                weatherResponseSummary = WeatherResponseSummary(statePoints)
            }
            return weatherResponseSummary
        }

    enum class GetStateResult {
        NONE_WEATHER,
        ACTUAL_WEATHER,
        EARLY_NOT_DEPRECATED,
        LATER_NOT_DEPRECATED
    }

    fun isValidData(timeNow: Long): Boolean {
        return statePoints != null && statePoints.size != 0 && WallpaperUtils.isWithinDelta(downloadTime, timeNow, AppSettings.weatherUpdateInterval)
    }

    fun fillState(state: State): GetStateResult {
        return WeatherResponse.fillState(statePoints, state)
    }

    companion object {
        /**
         * Expects statePoints in ascending time order. A time outside the range, or at the last
         * point, copies the nearest end point; a time inside it uses two neighbouring points.
         */
        fun fillState(statePoints: Array<State>?, state: State): GetStateResult {
            if (statePoints == null || statePoints.size == 0) {
                return GetStateResult.NONE_WEATHER
            }

            val weatherToShowTime = state.time

            // This check runs first, so a time equal to the last point's time takes the end point,
            // and the loop below never needs an index past the last.
            if (weatherToShowTime >= statePoints[statePoints.size - 1].time) {
                state.copyWeatherFrom(statePoints[statePoints.size - 1])
                return GetStateResult.LATER_NOT_DEPRECATED
            }

            // After both checks the first point's time is at most the target and the last point's
            // time is above it, so the loop always finds a following neighbour.
            if (weatherToShowTime < statePoints[0].time) {
                state.copyWeatherFrom(statePoints[0])
                return GetStateResult.EARLY_NOT_DEPRECATED
            }

            // prevI ends as the last index whose time is strictly below the target. For times 0,
            // 10, 20 and target 15 it is 1, giving points 1 and 2; a target of exactly 10 gives
            // prevI 0, so points 0 and 1 are used.
            var i = 0
            var prevI = 0
            for (point in statePoints) {
                if (weatherToShowTime > point.time) {
                    prevI = i
                } else break
                i++
            }

            state.copyWeatherFrom(statePoints[prevI], statePoints[prevI + 1])
            return GetStateResult.ACTUAL_WEATHER
        }
    }
}
