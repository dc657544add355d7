/*
 * Holds one day's sun values as plain mutable fields. SunTransitioner calls update with the
 * state's time, reads the model through the getters, and has applyTo push sunrise, sunset and the
 * angle limits into a State. The base update does nothing, so a plain instance gives the same 6 h
 * to 18 h day for every time.
 */
package ru.dorveto.livewallpapers.astro

import ru.dorveto.livewallpapers.entities.State

/**
 * Sun of one day: sunrise and sunset, the elevation model (amplitude getGradient() - getSteps(),
 * horizon offset getOffset()) and the lowest and highest sun angle. Without a place it keeps a
 * twelve-hour day whose sun climbs to 45 degrees; SunCalculator fills it for a location.
 */
open class SunProperties {
    /**
     * Sunrise and sunset are in milliseconds, 6 h and 18 h.
     */
    private var sunrise = 6 * 3600000L
    private var sunset = 18 * 3600000L
    /**
     * With gradient 45, steps 0 and offset 0, SunTransitioner's elevation is 45 * sin(angle). It
     * peaks at 45 at angle 90 and bottoms at -45, matching minAngle and maxAngle.
     */
    private var gradient = 45f
    private var steps = 0f
    private var offset = 0f
    private var minAngle = -45f
    private var maxAngle = 45f

    /** Brings the values up to date for the given time. */
    open fun update(time: Long) {
    }

    fun setSunrise(sunrise: Long) {
        this.sunrise = sunrise
    }

    fun setSunset(sunset: Long) {
        this.sunset = sunset
    }

    /** 90 minus the latitude the values were computed for. */
    fun setGradient(gradient: Float) {
        this.gradient = gradient
    }

    /** Number of 1-degree steps towards the equator taken to find a sunrise and a sunset. */
    fun setSteps(steps: Float) {
        this.steps = steps
    }

    /** Angle by which the horizon crossing is shifted from a twelve-hour day. */
    fun setOffset(offset: Float) {
        this.offset = offset
    }

    fun setMinAngle(minAngle: Float) {
        this.minAngle = minAngle
    }

    fun setMaxAngle(maxAngle: Float) {
        this.maxAngle = maxAngle
    }

    fun getGradient(): Float = gradient

    fun getSteps(): Float = steps

    fun getOffset(): Float = offset

    fun getSunrise(): Long = sunrise

    fun getSunset(): Long = sunset

    /** Copies sunrise, sunset and the day's lowest and highest sun angle into the state. */
    fun applyTo(state: State) {
        state.sunrise = sunrise
        state.sunset = sunset
        state.sunMinAngle = minAngle
        state.sunMaxAngle = maxAngle
    }
}
