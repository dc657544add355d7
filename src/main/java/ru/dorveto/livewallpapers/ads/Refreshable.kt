package ru.dorveto.livewallpapers.ads

/**
 * Single no-argument callback; any data must be fetched by the implementer.
 */
interface Refreshable {
    fun onReady()
}
