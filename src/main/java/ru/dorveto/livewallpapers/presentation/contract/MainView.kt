/*
 * Display contract that MainPresenter and its posted tasks drive: current weather, hourly and
 * daily lists shown in a given time zone, the refresh spinner, loading and preview state, progress
 * and error text.
 */
package ru.dorveto.livewallpapers.presentation.contract

import java.util.ArrayList
import java.util.TimeZone

import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary

interface MainView {

    fun refreshView()

    fun setProgress(phase: Float)

    fun showHourly(list: ArrayList<State>, timeZone: TimeZone)

    fun showDaily(list: ArrayList<StateSummary>, timeZone: TimeZone)

    fun showRefreshing()

    /**
     * MainPresenter passes its dataTimestamp as time, next to the city name.
     */
    fun showWeather(state: State, timeZone: TimeZone, cityName: String, time: Long)


    fun hideRefreshing()

    fun setPreviewMode(preview: Boolean)

    fun setLoading(isLoading: Boolean)


    fun showError(error: String)
}
