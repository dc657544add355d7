package ru.dorveto.livewallpapers.statecore.airports

import ru.dorveto.livewallpapers.ads.ServerCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Provider responsible for download [ServerResponse] containing data, describing
 * weather for a [LocationPoint].
 */
abstract class ForecastProvider {

    /**
     * Starts asynchronous data fetching, and send [ServerResponse] in [ServerCallback.onResponse]
     */
    fun fetch(location: LocationPoint, weatherResponse: WeatherResponse?, callback: ServerCallback) {
        // Every fetch starts a new thread, so a callback shared by several providers is called
        // concurrently.
        Thread(DownloadTask(this, location, callback, weatherResponse)).start()
    }

    /**
     * Source must return instance of [ServerResponse], created in implementation of this method.
     */
    abstract fun parseResponse(responseString: String, weatherResponse: WeatherResponse?, location: LocationPoint): ServerResponse

    /**
     * Return one of [ServerResponse] values, identifies data source type.
     */
    abstract val sourceType: Int

    /**
     * Return the response source type, for map it to [State] values.
     */
    abstract val source: Int

    /**
     * DownloadTask passes this to URL(...). A malformed result is caught there and reported with
     * status 4.
     */
    abstract fun buildUrl(location: LocationPoint): String

    companion object
}
