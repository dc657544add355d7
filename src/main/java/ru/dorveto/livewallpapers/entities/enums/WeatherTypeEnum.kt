/*
 * Integer weather codes: 0 is empty, and 1 to 3 go from clear to cloud. Precipitation codes come
 * in groups of four.
 */
package ru.dorveto.livewallpapers.entities.enums

class WeatherTypeEnum private constructor() {
    companion object {
        const val EMPTY = 0
        const val CLEAR = 1
        const val PARTLY_CLOUD = 2
        const val CLOUD = 3

        /**
         * Group code = 4 + 4 * group + offset. The groups are rain, rain with thunder, snow, snow
         * with thunder, sleet, and sleet with thunder. The offsets are 0 light with sun, 1 light,
         * 2 with sun, and 3 plain. For example, SNOW_SUN is 4 + 4 * 2 + 2 = 14. Odd codes from 4
         * up have no sun.
         */
        const val LIGHT_RAIN_SUN = 4
        const val LIGHT_RAIN = 5
        const val RAIN_SUN = 6
        const val RAIN = 7

        const val LIGHT_RAIN_THUNDER_SUN = 8
        const val LIGHT_RAIN_THUNDER = 9
        const val RAIN_THUNDER_SUN = 10
        const val RAIN_THUNDER = 11

        const val LIGHT_SNOW_SUN = 12
        const val LIGHT_SNOW = 13
        const val SNOW_SUN = 14
        const val SNOW = 15

        const val LIGHT_SNOW_THUNDER_SUN = 16
        const val LIGHT_SNOW_THUNDER = 17
        const val SNOW_THUNDER_SUN = 18
        const val SNOW_THUNDER = 19

        const val LIGHT_SLEET_SUN = 20

        const val LIGHT_SLEET = 21
        const val SLEET_SUN = 22
        const val SLEET = 23
        const val LIGHT_SLEET_THUNDER_SUN = 24
        const val LIGHT_SLEET_THUNDER = 25
        const val SLEET_THUNDER_SUN = 26
        const val SLEET_THUNDER = 27
    }

}
