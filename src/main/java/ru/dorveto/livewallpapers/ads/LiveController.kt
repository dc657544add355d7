package ru.dorveto.livewallpapers.ads

/**
 * A location tracker. setView hands over a SizeListener, which then receives location fixes and
 * the "no location" event.
 */
interface LiveController {
    fun isLocationUpdating(): Boolean

    fun getLastUpdateTime(): Long

    fun setView(sizeListener: SizeListener)

    fun release()

    fun stopLocationUpdates()

    /**
     * Starts location updates, with high accuracy when highAccuracy is true.
     */
    fun setMuted(highAccuracy: Boolean)
}
