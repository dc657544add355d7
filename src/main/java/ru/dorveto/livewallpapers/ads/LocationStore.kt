package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Weather of one location: its hourly states, the next time-of-day summaries and the daily
 * summaries. Every list and State returned is non-null.
 */
interface LocationStore {

    fun refresh()

    fun getTimeOfDaySummaries(current: Int, savePage: Boolean): ArrayList<StateSummary>

    fun setWeather(currentPage: WeatherResponse)

    fun findState(state: State): State

    fun getHourlyStates(): ArrayList<State>

    val currentPoint: LocationPoint

    fun stateFor(state: State): State

    fun getDailySummaries(current: Int, savePage: Boolean): ArrayList<StateSummary>

    fun getTransitioner(): StateTransitioner

    val updateTime: Long

    /** True while this location's weather is downloading. */
    val downloading: Boolean
}
