/*
 * Integer codes for weather and time-zone data sources; DEFAULT (-1) and NULL (0) lie outside the
 * named sources 1 to 5.
 */
package ru.dorveto.livewallpapers.entities.enums

class WeatherSourceEnum private constructor() {
    companion object {
        const val DEFAULT = -1
        const val NULL = 0
        const val METAR = 1
        const val METNORWAY = 2
        const val DARKSKY = 3
        const val WEATHER_UNDERGROUND = 4
        const val TIMEZONEDB = 5
    }
}
