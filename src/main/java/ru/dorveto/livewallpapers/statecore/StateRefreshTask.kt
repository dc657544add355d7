/*
 * Runs on the thread started by StateManager.startBackgroundLoad: it takes the location from
 * awaitLocation and downloads its weather, or reports a failed download to the callback when that
 * location is null.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum

internal class StateRefreshTask(private val stateManager: StateManager) : Runnable {

    override fun run() {

        val location = stateManager.locationHolder.awaitLocation()
        location?.let {
            val weatherLocation = stateManager.getOrCreateWeatherLocation(it)
            weatherLocation.refresh()
        }?: stateManager.callback?.onWeatherUpdated(UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_FAILED)
    }
}
