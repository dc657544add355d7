package ru.dorveto.livewallpapers.statecore.merge

import ru.dorveto.livewallpapers.ads.WeatherCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Internally used callback to pass merged data for concrete [LocationPoint].
 * [WeatherCallback] is passed along unchanged.
 */
internal interface WeatherMergeCallback {
    /**
     * response is null when no provider returned usable data. The merger always passes its own
     * locationPoint.
     */
    fun onWeatherMerged(response: WeatherResponse?,
                        locationPoint: LocationPoint,
                        weatherLocationCallback: WeatherCallback)
}
