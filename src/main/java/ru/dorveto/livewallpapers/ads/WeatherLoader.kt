package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * callback and the location given to isNear may both be null.
 */
interface WeatherLoader {
    fun fetchWeather(location: LocationPoint, weatherResponse: WeatherResponse, callback: WeatherCallback?)

    fun isNear(location: LocationPoint?): Boolean

    fun isLoading(): Boolean
}
