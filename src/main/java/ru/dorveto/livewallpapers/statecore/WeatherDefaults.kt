/*
 * Overwrites only the weather fields of a State with fixed fallback values and returns the same
 * object; time, time zone and needPreparing stay as they were.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.entities.State

object WeatherDefaults {
    fun resetState(state: State): State {
        state.apply {
            weatherType = 0
            windSpeed = 3f
            season = 0
            fog = 0f
            cloudiness = 0.2f
            precipitation = 0f
            precipitationType = 0
            thunder = false
        }
        return state
    }

}
