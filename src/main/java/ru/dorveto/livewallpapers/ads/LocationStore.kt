package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Weather of one location: getLocations gives the hourly states, getPage the next time-of-day
 * summaries and getFavorites the daily ones. Every list and State returned is non-null.
 */
interface LocationStore {

    fun refresh()

    fun getPage(current: Int, savePage: Boolean): ArrayList<StateSummary>

    fun setWeather(currentPage: WeatherResponse)

    fun findState(state: State): State

    fun getLocations(): ArrayList<State>

    val currentPoint: LocationPoint

    fun stateFor(state: State): State

    fun getFavorites(current: Int, savePage: Boolean): ArrayList<StateSummary>

    fun getTransitioner(): StateTransitioner

    val updateTime: Long

    /** True while this location's weather is downloading. */
    val downloading: Boolean
}
