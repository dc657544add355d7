package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint

interface LocationCallback {

    /**
     * The automatic (user) location was chosen: the manual choice is cleared.
     */
    fun onLocationCleared()

    fun onLocation(location: LocationPoint)

    /**
     * Same as onLocation, but firstLoad marks whether this is the initial delivery.
     */
    fun onLocationWithFlag(location: LocationPoint, firstLoad: Boolean)
}
