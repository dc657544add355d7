/*
 * Integer codes for the kind of precipitation, with 0 meaning none.
 */
package ru.dorveto.livewallpapers.entities.enums

class PrecipitationEnum private constructor() {
    companion object {
        const val NONE = 0
        const val RAIN = 1
        const val SNOW = 2
        const val SLEET = 3
    }
}
