/*
 * Recomputes sunrise, sunset and derived sun angles for one location at most every twelve hours
 * and stores them through the SunProperties setters. When the calculator finds no sunrise or
 * sunset, as in polar day or night, the latitude is moved one degree at a time toward the equator
 * until both exist. The search stops before trying any latitude under 30 degrees, and the number
 * of steps is stored as the steps value. The offset and the maximum and minimum angles are then
 * derived from the gradient, the steps and the daylight span.
 */
package ru.dorveto.livewallpapers.astro

import java.util.Calendar
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import ru.dorveto.livewallpapers.entities.LocationPoint

class SunCalculator( private val location :LocationPoint) :SunProperties() {
    private var lastUpdate = 0L
    private val calendar = Calendar.getInstance()
    override fun update( time :Long) {
        // 43,200,000 ms is twelve hours; the absolute difference also triggers a recompute when
        // time moves backwards.
        if( Math.abs( time - lastUpdate) > 43200000) {
            calendar.timeInMillis = time
            calendar.timeZone = location.timeZone
            var mLat = location.lat
            val mLng = location.lng
            // A zero latitude or longitude keeps the previous values and still stamps lastUpdate,
            // so no retry happens for twelve hours.
            if (mLat == 0.0f || mLng == 0.0f) {
                lastUpdate = time
                return
            }
            // Gradient is the angular distance from the pole, e.g. latitude 60 gives 30.
            var gradient = 90.0f - Math.abs(mLat)
            var i = 0
            val solar = Location(mLat.toDouble(), mLng.toDouble())
            val calculator = SunriseSunsetCalculator(solar, calendar.timeZone)
            var sunrise = calculator.getOfficialSunriseCalendarForDate(calendar)
            var sunset = calculator.getOfficialSunsetCalendarForDate(calendar)
            if( sunrise == null || sunset == null) {
                // move the latitude towards the equator until the sun both rises and sets
                while (sunrise == null || sunset == null) {
                    mLat -= Math.signum(mLat) * 1.0f
                    gradient = 90f - Math.abs(mLat)
                    i += 1
                    // The break comes before recalculating, so sunrise or sunset stays null and no
                    // values are stored for this update.
                    if (Math.abs(mLat) < 30f) {
                        break
                    }
                    solar.setLocation(mLat.toDouble(), mLng.toDouble())
                    val solarOfficial: SunriseSunsetCalculator = SunriseSunsetCalculator(solar, calendar.timeZone)
                    sunrise = solarOfficial.getOfficialSunriseCalendarForDate(this.calendar)
                    sunset = solarOfficial.getOfficialSunsetCalendarForDate(this.calendar)
                }
            }

            var nowData = if( sunrise != null && sunset != null) {
                val sunriseTime = sunrise.timeInMillis
                // Sunset is rebuilt as sunrise plus the span modulo one day, so it always falls
                // within 24 hours after sunrise.
                val sunsetTime = sunrise.timeInMillis + msIntoDay( sunriseTime, sunset.timeInMillis)
                val quality = i
                // The gradient is scaled by 10,000 to fit the long array and divided back below,
                // keeping four decimal places.
                longArrayOf(sunriseTime, sunsetTime, (gradient * 10000f).toLong(), quality.toLong())
            } else {
                null
            }
            if( nowData != null) {
                setSunrise(nowData[ 0])
                setSunset(nowData[ 1])
                setGradient(nowData[2] / 10000f)
                setSteps((nowData[3]).toFloat())
                // Equals (43,200,000 - span) * 180 / 86,400,000, where span is getSunrise() to
                // getSunset() modulo one day: a 16-hour span gives -30 and a 12-hour span gives 0.
                setOffset((4.32E07f - msIntoDay(getSunrise(), getSunset())) * 360f / 2f / 8.64E07f)
                // Example: gradient 30, steps 0 and offset -30 give max 30 - 30 * sin(-30°) = 45,
                // and the next line gives min -30 + 15 = -15.
                setMaxAngle((((getGradient() - getSteps()) * 1f) - getGradient() * Math.sin(Math.toRadians(getOffset().toDouble()))).toFloat())
                setMinAngle((((getGradient() - getSteps()) * -1f) - getGradient() * Math.sin(Math.toRadians(getOffset().toDouble()))).toFloat())
            }
            lastUpdate = time
            lastUpdate = time
        }
    }

    /**
     * Returns l2 minus l1 wrapped into [0, 86,400,000), e.g. sunrise at 20:00 and sunset at 04:00
     * give eight hours.
     */
    private fun msIntoDay( l1 :Long, l2 :Long) :Long {
        val start = l2 - l1
        var modulo = start % (86400 * 1000)
        while( modulo < 0) modulo += 86400 * 1000
        return modulo
    }

}
