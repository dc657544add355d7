/*
 * Lists the calls the detail screen makes on its presenter, from weather refresh and time offset
 * to settings, shop and wallpaper.
 */
package ru.dorveto.livewallpapers.presentation.contract

/**
 * What DetailActivity and its listeners ask of their presenter.
 */
interface DetailCallbacks : Presenter {

    fun updateWeather()

    fun addTimeOffset(addOffset: Long)

    fun refreshDataIfEmpty()

    fun openGpsSettings()

    fun setWallpaper()

    fun openSettings()

    fun openShop()

    fun openWeatherSource()

    fun onBackPressed()
}
