package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.SimpleLocation

/**
 * Both return types are non-null: findLocation always yields a point, loadList a list.
 */
interface LocationRepository {

    fun findLocation(location: SimpleLocation, round: Boolean): LocationPoint

    fun loadList(location: String): ArrayList<LocationPoint>
}
