package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.WeatherResponse

interface WeatherCallback {

    /**
     * Receives the full WeatherResponse; this interface has no separate error callback.
     */
    fun onWeather(response: WeatherResponse)
}
