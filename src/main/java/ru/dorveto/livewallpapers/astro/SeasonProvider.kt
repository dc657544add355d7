/*
 * Picks a season index from 0 to 3 for a state and caches it per two-hour slot. A fixed season in
 * the settings wins outright. Otherwise latitude selects the season: a fixed one for the
 * equatorial or polar band, and a day-of-year table, shifted by two in the south, for the band
 * between. That day's forecast average temperature can then move it to or from season 2, and the
 * result is written to the state and cached.
 */
package ru.dorveto.livewallpapers.astro

import java.util.Calendar
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.util.TimeUtils

class SeasonProvider( private val location :LocationPoint) {

    /**
     * Zero marks nothing cached yet; reset() restores it so the next call recomputes.
     */
    private var lastDayIndex = 0L
    private var season = 0
    private val calendar = Calendar.getInstance()

    fun reset() {
        lastDayIndex = 0L
        season = 0
    }

    fun updateSeason( state :State, weatherResponse :WeatherResponse) {
        // A value of -1 means automatic; any other value is copied straight into the state and the
        // cache is left untouched.
        if( AppSettings.season != -1) {
            state.season = AppSettings.season
            return
        }
        // Despite the name this counts two-hour slots of 7,200,000 ms, e.g. time 14,400,000 gives
        // 2, so a season is recomputed at most once per slot.
        val dayIndex = state.time / ( 2 * 1000 * 3600)
        if( dayIndex == lastDayIndex) {
            state.season = season
            return
        }
        var averageTemperature :Float = 0f
        var avtSuccess = false

        // If the summary is missing no temperature is used; if several entries fall on the same
        // local day, the last one wins.
        weatherResponse.responseSummary?.getFullDailySummary( location.timeZone)?.forEach {
            if( TimeUtils.compareDays( it.time, state.time, location.timeZone) == 0) {
                averageTemperature = it.averageTemperature
                avtSuccess = true
            }
        }
        // The zone is set before the instant so DAY_OF_YEAR is read in the location's local time.
        calendar.timeZone = location.timeZone
        calendar.timeInMillis = state.time
        val doy = calendar.get( Calendar.DAY_OF_YEAR)
        var basicSeason: Int
        var northern: Boolean

        // Strictly between -30 and 30 degrees the season is always 0, and beyond 70 degrees either
        // way it is 2.
        if( location.lat < SeasonConstants.EQUATORAL_GRADUS && location.lat > -SeasonConstants.EQUATORAL_GRADUS) {
            basicSeason = 0
            northern = true
        } else if( location.lat > SeasonConstants.POLAR_GRADUS || location.lat < -SeasonConstants.POLAR_GRADUS) {
            basicSeason = 2
            northern = true
        } else {
            // calendar based forecast
            when( doy) {
                in 163..208 -> { basicSeason = 0; northern = true }
                in 209..255 -> { basicSeason = 0; northern = false }
                in 256..300 -> { basicSeason = 1; northern = true }
                in 301..345 -> { basicSeason = 1; northern = false }
                in 11..79 -> { basicSeason = 2; northern = false }
                in 80..120 -> { basicSeason = 3; northern = true }
                in 121..162 -> { basicSeason = 3; northern = false }
                else -> { basicSeason = 2; northern = true }
            }
            // Southern latitudes shift the index by two, e.g. day 180 at latitude -45 gives 0 + 2
            // = 2; the northern flag is not changed.
            if( location.lat < 0) {
                basicSeason += 2
                basicSeason %= 4
            }
        }

        season = basicSeason
        // Example: day 320 at latitude 50 gives season 1 with northern false, and an average of -3
        // is below -1, so season becomes 2.
        if( avtSuccess) {
            if( basicSeason == 1 && !northern && averageTemperature < SeasonConstants.WINTER_MIN_TEMPERATURE) season = 2
            else if( basicSeason == 3 && northern && averageTemperature < SeasonConstants.WINTER_MIN_TEMPERATURE) season = 2
            else if( basicSeason == 2 && northern  && averageTemperature > SeasonConstants.SUMMER_MIN_TEMPERATURE) season = 1
            else if( basicSeason == 2 && !northern  && averageTemperature > SeasonConstants.SUMMER_MIN_TEMPERATURE) season = 3
        }

        state.season = season
        // The slot is cached only after a full computation, so an override never marks a slot as
        // done.
        lastDayIndex = state.time / ( 2 * 1000 * 3600)
    }

}
