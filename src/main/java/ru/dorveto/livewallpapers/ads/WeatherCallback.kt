package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.WeatherResponse

interface WeatherCallback {

    /**
     * Receives the full WeatherResponse, or null when the download failed; this interface has no
     * separate error callback.
     */
    fun onWeather(response: WeatherResponse?)
}
