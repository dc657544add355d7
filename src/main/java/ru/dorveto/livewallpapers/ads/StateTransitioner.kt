package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.State

interface StateTransitioner {

    fun update(percent: Float, state: State): Unit

    fun next(state: State): State

    /**
     * Writes its outcome into resultState instead of returning a new State.
     */
    fun interpolate(resultState: State, startRewindState: State, finishRewindState: State, percent: Float): Unit
}
