/*
 * Animates the wallpaper state each time AppSettings.resumed flips. On a flip, update fixes a
 * start and an end State and applies the settings to one of them. It then runs a timed window that
 * blends lwpState's time and weather from fromState toward toState and asks for a redraw on each
 * update. Settings reach a State through applyState, which picks manual overrides or a sun-angle
 * default. A location store, when given, supplies the states and the transitioner; otherwise
 * lwpState and a local SunTransitioner are used. Progress is read from the clock on each call, so
 * the animation advances only as often as update is called.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.InfoProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.ads.StateTransitioner
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.astro.SunTransitioner
import ru.dorveto.livewallpapers.util.WallpaperUtils

/**
 * timeManager supplies both the smoothed time used for the lookups and the current time a
 * transition starts from.
 */
open class DayNightTransition(private val timeManager: TimeSource) {
    /**
     * Length of the running transition in ms; set again to 800 or 2000 on each flip.
     */
    private var duration = 2000L
    private var fromState = State(0L, 0, 0L)
    private var running = false
    /**
     * Wall-clock start of the window, taken from System.currentTimeMillis rather than timeManager,
     * so progress follows real elapsed time.
     */
    private var startTime = 0L
    private var toState = State(0L, 0, 0L)
    /**
     * Starts equal to the current flag, so no transition runs until the flag actually changes.
     */
    private var wasResumed = AppSettings.resumed
    /**
     * Used whenever there is no location store or the store returns no transitioner.
     */
    private val defaultTransitioner = SunTransitioner()

    open fun update(lwpState: State, lwpManager: InfoProvider, locationStore: LocationStore?) {
        // Runs once per switch of AppSettings.resumed (the detail screen coming to the front or
        // leaving it), because wasResumed is updated only at the end of this block.
        if (AppSettings.resumed != this.wasResumed) {
            // The lookups see the smoothed time; the time is then replaced with the current time
            // below.
            fromState.time = this.timeManager.getSmoothedTime()
            // Without a store, or when the store finds nothing for fromState, fromState becomes a
            // copy of the live state; toState below falls back the same way.
            if (locationStore == null || locationStore.findState(fromState) == null) {
                fromState.copyFrom(lwpState)
            }
            if (locationStore == null || locationStore.stateFor(toState) == null) {
                toState.copyFrom(lwpState)
            }
            fromState.time = this.timeManager.currentTime()
            // Coming to the front takes 800 ms and applies fromState; leaving takes 2000 ms and
            // applies toState. With a current time of 10000 and resumed on, toState.time becomes 10800.
            if (AppSettings.resumed) {
                this.duration = 800L
                toState.time = fromState.time + this.duration
                applyState(fromState, lwpManager, locationStore?.getTransitioner() ?: defaultTransitioner)
            } else {
                this.duration = 2000L
                toState.time = fromState.time + this.duration
                applyState(toState, lwpManager, locationStore?.getTransitioner() ?: defaultTransitioner)
            }
            this.startTime = System.currentTimeMillis()
            this.running = true
            this.wasResumed = AppSettings.resumed
        }
        val transitioner = locationStore?.getTransitioner() ?: defaultTransitioner
        if (this.running) {
            if (WallpaperUtils.isInRange(this.startTime, this.startTime + this.duration, System.currentTimeMillis())) {
                // Progress runs from 0 to 1 across the window. For example, 500 ms into a 2000 ms
                // transition gives 0.25, so lwpState.time is fromState.time + 500.
                val progress = (System.currentTimeMillis() - this.startTime).toFloat() / this.duration
                lwpState.time = (this.duration * progress).toLong() + fromState.time
                // The cosine blend eases the fraction near both ends.
                val fraction = WallpaperUtils.cosineBlend(0.0f, 1.0f, progress)
                transitioner.interpolate(lwpState, fromState, toState, fraction)
                lwpState.copyWeatherFrom(fromState, toState, fraction)
                // Season is not blended: it takes toState's value for the whole window.
                lwpState.season = toState.season
            } else {
                // Redraw is still flagged on the stopping update.
                this.running = false
            }
            AppSettings.needsRedraw = true
        }
        // Once no transition runs, the daytime state is reapplied on every update.
        if (!this.running && !AppSettings.resumed) {
            applyState(lwpState, lwpManager, transitioner)
        }
    }

    /**
     * Overrides apply only with weather enabled, a nonzero weatherType and a pack that shows
     * weather; in every other case the state is reset to the base look.
     */
    private fun applyState(state: State, infoProvider: InfoProvider, transitioner: StateTransitioner) {
        if (AppSettings.weatherEnabled && state.weatherType != 0 && infoProvider.info.showWeather()) {
            if (infoProvider.info.showWeather()) {
                applyOverrides(state, transitioner)
                return
            }
            return
        }
        applyBaseState(state, infoProvider, transitioner)
    }

    private fun applyBaseState(state: State, infoProvider: InfoProvider, transitioner: StateTransitioner): State {
        // The reset runs first, so the sun level and the pack precipitation below are written on
        // top of it.
        WeatherDefaults.resetState(state)
        // A sun angle above -5 selects level 0.5; anything lower selects 0.
        if (state.sunAngle > -5.0f) {
            transitioner.update(0.5f, state)
        } else {
            transitioner.update(0.0f, state)
        }
        // For this one pack the base look always has precipitation type 2 at 0.6, whatever the sun
        // angle.
        if (infoProvider.info.pack == "ru.dorveto.livewallpapers.snowwallpapers") {
            state.precipitationType = 2
            state.precipitation = 0.6f
        }
        return state
    }

    private fun applyOverrides(state: State, transitioner: StateTransitioner) {
        // A negative override leaves the field untouched. Precipitation amount is set only
        // together with its type.
        if (AppSettings.manualDisplaySun >= 0.0f) {
            // The manual sun value is passed to the transitioner as a level, like the 0.5 and 0
            // levels of the base look.
            transitioner.update(AppSettings.manualDisplaySun, state)
        }
        if (AppSettings.manualDisplayCloud >= 0.0f) {
            state.cloudiness = AppSettings.manualDisplayCloud
        }
        if (AppSettings.precipitationType >= 0) {
            state.precipitationType = AppSettings.precipitationType
            state.precipitation = AppSettings.precipitationIntensity
        }
        if (AppSettings.manualDisplayFog >= 0.0f) {
            state.fog = AppSettings.manualDisplayFog
        }
    }

}
