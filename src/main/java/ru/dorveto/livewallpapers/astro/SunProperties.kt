package ru.dorveto.livewallpapers.astro

import ru.dorveto.livewallpapers.entities.State

/**
 * Sun of one day: sunrise and sunset, the elevation model (amplitude a() - b(), horizon offset
 * c()) and the lowest and highest sun angle. Without a place it keeps a twelve-hour day whose sun
 * climbs to 45 degrees; SunCalculator fills it for a location.
 */
open class SunProperties {
    private var sunrise = 6 * 3600000L
    private var sunset = 18 * 3600000L
    private var gradient = 45f
    private var steps = 0f
    private var offset = 0f
    private var minAngle = -45f
    private var maxAngle = 45f

    /** Brings the values up to date for the given time. */
    open fun c(time: Long) {
    }

    fun a(sunrise: Long) {
        this.sunrise = sunrise
    }

    fun b(sunset: Long) {
        this.sunset = sunset
    }

    /** 90 minus the latitude the values were computed for. */
    fun a(gradient: Float) {
        this.gradient = gradient
    }

    /** Number of 1-degree steps towards the equator taken to find a sunrise and a sunset. */
    fun b(steps: Float) {
        this.steps = steps
    }

    /** Angle by which the horizon crossing is shifted from a twelve-hour day. */
    fun c(offset: Float) {
        this.offset = offset
    }

    fun d(minAngle: Float) {
        this.minAngle = minAngle
    }

    fun e(maxAngle: Float) {
        this.maxAngle = maxAngle
    }

    fun a(): Float = gradient

    fun b(): Float = steps

    fun c(): Float = offset

    fun d(): Long = sunrise

    fun e(): Long = sunset

    /** Copies sunrise, sunset and the day's lowest and highest sun angle into the state. */
    fun a(state: State) {
        state.sunrise = sunrise
        state.sunset = sunset
        state.sunMinAngle = minAngle
        state.sunMaxAngle = maxAngle
    }
}
