/*
 * Integer codes for weather sources numbered from 0; they do not match the codes in
 * WeatherSourceEnum.
 */
package ru.dorveto.livewallpapers.entities.enums

class OldWeatherSourcesEnum private constructor() {
    companion object {
        const val METAR_METNORWAY = 0
        const val DARKSKY = 1
        const val WEATHER_UNDERGROUND = 2
    }
}
