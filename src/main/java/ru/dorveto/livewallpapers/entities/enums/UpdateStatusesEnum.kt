/*
 * Integer codes for update progress and outcomes. Numbering starts at 1, so 0 matches none of
 * these statuses.
 */
package ru.dorveto.livewallpapers.entities.enums

class UpdateStatusesEnum private constructor() {
    companion object {
        const val ON_DOWNLOAD_START = 1
        const val ON_DOWNLOAD_WEATHER_SUCCESS = 2
        const val ON_DOWNLOAD_TIMEZONE_SUCCESS = 3
        const val ON_DOWNLOAD_WEATHER_FAILED = 4
        const val ON_DOWNLOAD_INVALID_KEY = 5
        const val NOT_FIND_NEAREST_ICAO = 6
        const val ON_DEFAULT_LOCATION_CHANGED = 7
    }
}
