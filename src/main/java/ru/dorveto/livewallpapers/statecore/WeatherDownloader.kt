/*
 * Links each weather download to status reports. fetchWeather tells the listener that a download
 * starts and hands the work to a new WeatherResponseMerger, which reports back through
 * onWeatherMerged. There the location's callback gets the response first, and only then does the
 * listener get the success or failure status, so the listener is told after the location holds the
 * result.
 */
package ru.dorveto.livewallpapers.statecore

import android.content.Context
import ru.dorveto.livewallpapers.ads.LocationListener
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.ads.WeatherCallback
import ru.dorveto.livewallpapers.ads.WeatherLoader
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum
import ru.dorveto.livewallpapers.statecore.merge.WeatherMergeCallback
import ru.dorveto.livewallpapers.statecore.merge.WeatherResponseMerger
import ru.dorveto.livewallpapers.util.SessionState.AppUtils

/**
 * Downloads the weather of one location through a WeatherResponseMerger, hands the merged result
 * to the location's callback and reports the change to the listener (StateManager).
 */
internal class WeatherDownloader(
        private val context: Context,
        private val timeManager: TimeSource,
        private val listener: LocationListener
) : WeatherLoader, WeatherMergeCallback {

    override fun fetchWeather(location: LocationPoint, weatherResponse: WeatherResponse?, callback: WeatherCallback) {
        listener.onLocationChanged(UpdateStatusesEnum.ON_DOWNLOAD_START, location)
        // Each fetch gets its own merger, with this object as the callback that finishes it.
        WeatherResponseMerger(timeManager, location, weatherResponse, callback, this).startDownloads()
    }

    /**
     * Loading is allowed only while AppUtils.isOnline reports a connection.
     */
    override fun canLoad(): Boolean = AppUtils.isOnline(context)

    override fun onWeatherMerged(response: WeatherResponse?, locationPoint: LocationPoint, weatherLocationCallback: WeatherCallback) {
        // A null response keeps the location's old weather.
        weatherLocationCallback.onWeather(response)
        listener.onLocationChanged(
                if (response != null) UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_SUCCESS else UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_FAILED,
                locationPoint)
    }
}
