package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * weatherResponse is the one held so far, null before the first download.
 */
interface WeatherLoader {
    fun fetchWeather(location: LocationPoint, weatherResponse: WeatherResponse?, callback: WeatherCallback)

    /**
     * Whether a download can start now.
     */
    fun canLoad(): Boolean
}
