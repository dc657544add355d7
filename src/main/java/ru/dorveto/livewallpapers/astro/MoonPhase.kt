package ru.dorveto.livewallpapers.astro

import java.util.Calendar
import java.util.TimeZone
import ru.dorveto.livewallpapers.entities.State

class MoonPhase {
    companion object {
        private var updateIntevalMs = 60 * 60 * 1000
    }

    private val calendar = Calendar.getInstance( TimeZone.getTimeZone("UTC"))
    /**
     * Built on the same calendar instance, which is set just before computeIllumination is called.
     */
    private val illuminationCalculator = SolarPosition(calendar)
    private var moonPhase = 0.5f
    private var lastUpdate = 0L

    fun applyMoonPhase(state: State) :State {
        val time = state.time
        // Recomputes at most once per hour of state time, in either direction.
        if (Math.abs(time - lastUpdate) > updateIntevalMs) {
            calendar.timeInMillis = time
            val illumination = illuminationCalculator.computeIllumination()
            // illumination 0 gives 0.0 and 100 gives 0.5; below -200 the remainder turns negative.
            moonPhase = ((((illumination + 100.0) / 200.0) + 0.5) % 1.0).toFloat()
            lastUpdate = time
        }
        state.moonPhase = moonPhase
        return state
    }
}
