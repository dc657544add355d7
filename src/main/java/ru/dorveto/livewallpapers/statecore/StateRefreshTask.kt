package ru.dorveto.livewallpapers.statecore

internal class StateRefreshTask(private val viewModelLink: StateManager) : Runnable {

    override fun run() {

        // awaitLocation blocks; a null location is reported to the callback as code 4.
        val location = viewModelLink.locationHolder.awaitLocation()
        location?.let {
            val weatherLocation = viewModelLink.getOrCreateWeatherLocation(it)
            weatherLocation.refresh()
        }?: viewModelLink.callback?.onWeatherUpdated(4)
    }
}
