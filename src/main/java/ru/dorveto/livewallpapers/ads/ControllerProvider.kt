package ru.dorveto.livewallpapers.ads

/**
 * controller yields a LocationStore, not a LiveController, whatever the name suggests.
 */
interface ControllerProvider {

    val controller: LocationStore
}
