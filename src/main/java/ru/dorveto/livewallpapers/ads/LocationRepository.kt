package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.SimpleLocation

/**
 * Both return null when the geocoder finds nothing or fails.
 */
interface LocationRepository {

    fun findLocation(location: SimpleLocation, round: Boolean): LocationPoint?

    fun loadList(location: String): ArrayList<LocationPoint>?
}
