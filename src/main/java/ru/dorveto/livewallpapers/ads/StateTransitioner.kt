package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.State

interface StateTransitioner {

    fun update(delta: Float, current: State): Unit

    fun next(current: State): State

    /**
     * Writes its outcome into result instead of returning a new State.
     */
    fun interpolate(next: State, result: State, target: State, alpha: Float): Unit
}
