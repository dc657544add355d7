package ru.dorveto.livewallpapers.astro

import java.lang.Math.toDegrees
import java.lang.Math.toRadians
import kotlin.math.asin
import kotlin.math.sin
import ru.dorveto.livewallpapers.ads.StateTransitioner
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.util.WallpaperUtils

class SunTransitioner private constructor(sunProperties: SunProperties) : StateTransitioner {

    private val a: SunProperties = sunProperties

    constructor(locationPoint: LocationPoint) : this(SunCalculator(locationPoint))

    constructor() : this(SunProperties())

    override fun update(percent: Float, state: State) {
        if (percent <= 0.5f) {
            state.sunAngle = WallpaperUtils.lerpWithRange(state.sunMinAngle, state.sunMaxAngle, percent, 0f, 0.5f)
            state.sunToUp = true
        } else {
            state.sunAngle = WallpaperUtils.lerpWithRange(state.sunMaxAngle, state.sunMinAngle, percent, 0.5f, 1f)
            state.sunToUp = false
        }

        val height = state.sunAngle
        val up = state.sunToUp

        val dyNNVal = (height + sin(toRadians(a.c().toDouble())) * a.a().toDouble()).toFloat() / (a.a() - a.b())

        var angle = toDegrees(asin(dyNNVal.toDouble())).toFloat()

        if (!up) {
            angle = 180 - angle
        }

        state.dayNightPercent = e(angle)
    }

    override fun next(state: State): State {
        a.c(state.time)

        a.a(state)

        run setDayNightPercent@ {
            var time = state.time
            val sunrise = a.d()
            val sunset = a.e()

            // bring time into [sunrise, sunrise + one day]
            while (time < sunrise)
                time += DAY_MILLI_SECONDS
            while (time > sunrise + DAY_MILLI_SECONDS)
                time -= DAY_MILLI_SECONDS

            val percent: Float

            if (sunrise > time || sunset < time) {
                // night
                percent = WallpaperUtils.lerpByTime(0f, -1f, if (time < sunset) time + DAY_MILLI_SECONDS else time, sunset, sunrise + DAY_MILLI_SECONDS)
            } else {
                percent = WallpaperUtils.lerpByTime(0f, 1f, time, sunrise, sunset)
            }

            state.dayNightPercent = percent
        }

        val dayNightPercent = a(state.dayNightPercent)

        state.sunToUp = b(dayNightPercent)
        state.sunAngle = c(dayNightPercent)
        return state
    }

    private fun b(dayNightPercent: Float): Boolean {
        return !(dayNightPercent > 90) || !(dayNightPercent <= 270)
    }

    private fun a(percent: Float): Float {
        val normalAngle: Float
        if (percent >= 0) {
            normalAngle = WallpaperUtils.lerp(a.c(), 180 - a.c(), percent)
        } else {
            normalAngle = WallpaperUtils.lerp(180 - a.c(), 360 + a.c(), -percent)
        }

        return d(normalAngle)
    }

    private fun c(dayNightPercent: Float): Float {
        return ((a.a() - a.b()).toDouble() * sin(toRadians(dayNightPercent.toDouble())) - a.a().toDouble() * sin(toRadians(a.c().toDouble()))).toFloat()
    }


    private fun d(angle: Float): Float {
        var tempAngle = angle

        tempAngle %= 360f

        while (tempAngle < 0)
            tempAngle += 360f

        return tempAngle
    }

    private fun e(angle: Float): Float {

        var percent: Float

        if (a.c() >= 0) {
            if (angle >= a.c() && angle < (180 - a.c())) {
                percent = WallpaperUtils.lerpWithRange(0f, 1f, angle, a.c(), (180 - a.c()))
            } else {
                percent = WallpaperUtils.lerpWithRange(0f, -1f, if (angle <= a.c()) angle + 360 else angle, 180 - a.c(), 360 + a.c())
            }
        } else {
            if (angle >= (180 - a.c()) && angle < (360 + a.c())) {
                percent = WallpaperUtils.lerpWithRange(0f, -1f, angle, 180 - a.c(), 360 + a.c())
            } else {
                percent = WallpaperUtils.lerpWithRange(0f, 1f, if (angle > 360 + a.c()) angle - 360 else angle, a.c(), 180 - a.c())
            }
        }

        return percent
    }

    override fun interpolate(resultState: State, startRewindState: State, finishRewindState: State, percent: Float) {
        val angle1 = a(startRewindState.dayNightPercent)
        val angle2 = a(finishRewindState.dayNightPercent)

        val angle = WallpaperUtils.lerpAngle(angle1, angle2, 360f, percent)

        resultState.dayNightPercent = e(angle)
        resultState.sunToUp = b(angle)
        resultState.sunAngle = c(angle)
    }

    companion object {
        private const val DAY_MILLI_SECONDS = 86400000L
    }

}
