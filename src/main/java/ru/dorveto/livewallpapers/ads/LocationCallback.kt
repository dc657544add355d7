package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint

interface LocationCallback {

    /**
     * The automatic (user) location was chosen: the manual choice is cleared.
     */
    fun onLocationCleared()

    fun onLocation(location: LocationPoint)

    /**
     * The favorite star of location was toggled; favorite is its new state.
     */
    fun onFavoriteChanged(location: LocationPoint, favorite: Boolean)
}
