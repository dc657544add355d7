/*
 * Callbacks a state source uses to report a weather status code or a new State.
 */
package ru.dorveto.livewallpapers.presentation.contract

import ru.dorveto.livewallpapers.entities.State

interface StateListener {

    fun onWeatherUpdated(statusCode: Int)

    fun onStateChanged(state: State)
}
