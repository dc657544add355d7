package ru.dorveto.livewallpapers.ads

/**
 * controller yields the LocationStore of the active location (null when there is none), not a
 * LiveController, whatever the name suggests.
 */
interface ControllerProvider {

    val controller: LocationStore?
}
