package ru.dorveto.livewallpapers.ads

/**
 * setFixListener hands over a SizeListener, which then receives location fixes and the
 * "no location" event.
 */
interface LiveController {
    fun isLocationUpdating(): Boolean

    fun getLastUpdateTime(): Long

    fun setFixListener(fixListener: SizeListener)

    fun release()

    fun stopLocationUpdates()

    /**
     * Starts location updates, with high accuracy when highAccuracy is true.
     */
    fun startLocationUpdates(highAccuracy: Boolean)
}
