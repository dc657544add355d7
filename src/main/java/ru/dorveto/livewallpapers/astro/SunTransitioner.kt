/*
 * Drives the sun part of a State from a SunProperties model. next updates the model for state.time
 * and copies sunrise, sunset and the angle limits in. It then places the time on a day scale
 * (0..1) or a night scale (0..-1) and turns that into an angle on a 360-degree circle, which gives
 * the elevation and whether the sun is rising. update goes the other way, from a progress percent
 * to an elevation and back to dayNightPercent. interpolate blends two states along the circle.
 * percentToAngle and angleToPercent are inverses that share the offset as the horizon point.
 */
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

    private val sun: SunProperties = sunProperties

    constructor(locationPoint: LocationPoint) : this(SunCalculator(locationPoint))

    constructor() : this(SunProperties())

    override fun update(percent: Float, state: State) {
        if (percent <= 0.5f) {
            // The first half of percent climbs from sunMinAngle to sunMaxAngle, and the second
            // half sinks back.
            state.sunAngle = WallpaperUtils.lerpWithRange(state.sunMinAngle, state.sunMaxAngle, percent, 0f, 0.5f)
            state.sunToUp = true
        } else {
            state.sunAngle = WallpaperUtils.lerpWithRange(state.sunMaxAngle, state.sunMinAngle, percent, 0.5f, 1f)
            state.sunToUp = false
        }

        val height = state.sunAngle
        val up = state.sunToUp

        // Inverts elevation(): if h = (G - S) * sin(a) - G * sin(offset), then sin(a) = (h + G *
        // sin(offset)) / (G - S). With the defaults G 45, S 0, offset 0 and h 45, this gives 1, so
        // a = 90.
        val sinAngle = (height + sin(toRadians(sun.getOffset().toDouble())) * sun.getGradient().toDouble()).toFloat() / (sun.getGradient() - sun.getSteps())

        var angle = toDegrees(asin(sinAngle.toDouble())).toFloat()

        // asin only returns -90..90, so a sinking sun is mirrored onto the descending half of the
        // circle; a = 30 becomes 150.
        if (!up) {
            angle = 180 - angle
        }

        state.dayNightPercent = angleToPercent(angle)
    }

    override fun next(state: State): State {
        sun.update(state.time)

        sun.applyTo(state)

        run setDayNightPercent@ {
            var time = state.time
            val sunrise = sun.getSunrise()
            val sunset = sun.getSunset()

            // bring time into [sunrise, sunrise + one day]
            while (time < sunrise)
                time += DAY_MILLI_SECONDS
            while (time > sunrise + DAY_MILLI_SECONDS)
                time -= DAY_MILLI_SECONDS

            val percent: Float

            // Example with sunrise at 6 h and sunset at 18 h: 12 h gives 0.5. 21 h is night and
            // gives -0.25, a quarter of the way from sunset to the next sunrise at 30 h.
            if (sunrise > time || sunset < time) {
                // night
                percent = WallpaperUtils.lerpByTime(0f, -1f, if (time < sunset) time + DAY_MILLI_SECONDS else time, sunset, sunrise + DAY_MILLI_SECONDS)
            } else {
                percent = WallpaperUtils.lerpByTime(0f, 1f, time, sunrise, sunset)
            }

            state.dayNightPercent = percent
        }

        val angle = percentToAngle(state.dayNightPercent)

        state.sunToUp = isRising(angle)
        state.sunAngle = elevation(angle)
        return state
    }

    private fun isRising(angle: Float): Boolean {
        // This is true for angles up to 90 or above 270, that is, from the lowest point at 270 up
        // through sunrise to the top at 90.
        return !(angle > 90) || !(angle <= 270)
    }

    private fun percentToAngle(percent: Float): Float {
        val normalAngle: Float
        if (percent >= 0) {
            // Day 0..1 covers offset..180-offset and night 0..-1 covers 180-offset..360+offset, so
            // one cycle spans 360 degrees. With offset 0, -0.25 gives 225.
            normalAngle = WallpaperUtils.lerp(sun.getOffset(), 180 - sun.getOffset(), percent)
        } else {
            normalAngle = WallpaperUtils.lerp(180 - sun.getOffset(), 360 + sun.getOffset(), -percent)
        }

        return normalizeAngle(normalAngle)
    }

    private fun elevation(angle: Float): Float {
        // With the defaults, angle 225 gives 45 * sin(225°), about -31.8.
        return ((sun.getGradient() - sun.getSteps()).toDouble() * sin(toRadians(angle.toDouble())) - sun.getGradient().toDouble() * sin(toRadians(sun.getOffset().toDouble()))).toFloat()
    }


    private fun normalizeAngle(angle: Float): Float {
        var tempAngle = angle

        // Kotlin's % keeps the dividend's sign, so -30 stays -30 and the loop turns it into 330.
        tempAngle %= 360f

        while (tempAngle < 0)
            tempAngle += 360f

        return tempAngle
    }

    private fun angleToPercent(angle: Float): Float {

        var percent: Float

        if (sun.getOffset() >= 0) {
            if (angle >= sun.getOffset() && angle < (180 - sun.getOffset())) {
                percent = WallpaperUtils.lerpWithRange(0f, 1f, angle, sun.getOffset(), (180 - sun.getOffset()))
            } else {
                // Angles at or below offset belong to the end of the night and get 360 added. With
                // offset 10, angle 5 becomes 365, which gives -0.975 on the range 170..370.
                percent = WallpaperUtils.lerpWithRange(0f, -1f, if (angle <= sun.getOffset()) angle + 360 else angle, 180 - sun.getOffset(), 360 + sun.getOffset())
            }
        } else {
            if (angle >= (180 - sun.getOffset()) && angle < (360 + sun.getOffset())) {
                percent = WallpaperUtils.lerpWithRange(0f, -1f, angle, 180 - sun.getOffset(), 360 + sun.getOffset())
            } else {
                // A negative offset widens the day arc. With offset -10, angle 355 is above 350
                // and becomes -5, inside the day range -10..190.
                percent = WallpaperUtils.lerpWithRange(0f, 1f, if (angle > 360 + sun.getOffset()) angle - 360 else angle, sun.getOffset(), 180 - sun.getOffset())
            }
        }

        return percent
    }

    override fun interpolate(resultState: State, startRewindState: State, finishRewindState: State, percent: Float) {
        val angle1 = percentToAngle(startRewindState.dayNightPercent)
        val angle2 = percentToAngle(finishRewindState.dayNightPercent)

        // Blending angles avoids the jump in dayNightPercent at sunset and at sunrise. At sunset,
        // day 1 and night 0 are the same angle, 180 - offset; at sunrise, night -1 and day 0 meet
        // at offset.
        val angle = WallpaperUtils.lerpAngle(angle1, angle2, 360f, percent)

        resultState.dayNightPercent = angleToPercent(angle)
        resultState.sunToUp = isRising(angle)
        resultState.sunAngle = elevation(angle)
    }

    companion object {
        private const val DAY_MILLI_SECONDS = 86400000L
    }

}
