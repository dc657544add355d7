/*
 * Drives location choice: callers set the current or favorite point and reset it, while the
 * LiveController, chosen point and points list stay readable.
 */
package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint

interface LocationPresenter {

    fun setFavorite(location: LocationPoint, favorite: Boolean)

    fun setLocation(location: LocationPoint)

    fun reset()

    fun setVisible(visible: Boolean)

    val controller: LiveController

    val location: LocationPoint?

    val points: ArrayList<LocationPoint>
    
    val currentLocation: LocationPoint?
}
