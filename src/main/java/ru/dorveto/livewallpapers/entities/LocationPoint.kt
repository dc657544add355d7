/*
 * Holds one weather location: its coordinates, names, chosen sources, nearest station code and
 * time zone. Setting nearestICAO or timeZone also updates the matching "Setted" flag, and those
 * flags have private setters, so they change only through these two properties. Reading timeZone
 * gives the device default, not the stored zone, while AppSettings.useDefaultTimezone is on and
 * AppSettings.savingLocationPoints is off.
 */
package ru.dorveto.livewallpapers.entities

import java.util.TimeZone
import ru.dorveto.livewallpapers.AppSettings

class LocationPoint(
    var lat: Float,
    var lng: Float,
    val name: String,
    val fullName: String,
    val locationId: String,
    var findBySearch: Boolean
) {
    var favorites = false
    var weatherSource = -1
    var forecastSource = -1
    var nearestICAOSetted = false
        private set
    var nearestICAO: String? = null
        set(value) {
            field = value
            // A null or empty code sets the flag back to false, even if an earlier code had set
            // it.
            nearestICAOSetted = value?.isNotEmpty() == true
        }
    var timeZoneSetted = false
        private set

    var timeZone: TimeZone = TimeZone.getDefault()
        get() = if (AppSettings.useDefaultTimezone && !AppSettings.savingLocationPoints) TimeZone.getDefault() else field
        set(value) {
            field = value
            timeZoneSetted = true
        }

    /**
     * AppSettings.weatherSource 1 maps to 3 and 2 maps to 4; any other value gives 1 here and 2
     * for forecasts.
     */
    val weatherSourceForDownload: Int
        get() = if (AppSettings.weatherSource == 1) 3 else if (AppSettings.weatherSource == 2) 4 else 1

    val forecastSourceForDownload: Int
        get() = if (AppSettings.weatherSource == 1) 3 else if (AppSettings.weatherSource == 2) 4 else 2
}
