package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint

interface LocationCallback {

    fun onStart()

    fun onLocation(location: LocationPoint)

    /**
     * Same as onLocation, but firstLoad marks whether this is the initial delivery.
     */
    fun onLocationWithFlag(location: LocationPoint, firstLoad: Boolean)
}
