package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * getPage and getFavorites take the same index and savePage flag. Every list and State returned is
 * non-null.
 */
interface LocationStore {

    fun refresh()

    fun getPage(current: Int, savePage: Boolean): ArrayList<LocationPoint>

    fun setWeather(currentPage: WeatherResponse)

    fun findState(state: State): State

    fun getLocations(): ArrayList<LocationPoint>

    fun getCurrentPoint(): LocationPoint

    fun stateFor(state: State): State

    fun getFavorites(current: Int, savePage: Boolean): ArrayList<LocationPoint>

    fun getTransitioner(): StateTransitioner

    fun getUpdateTime(): Long
}
