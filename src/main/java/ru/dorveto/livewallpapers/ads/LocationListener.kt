/*
 * Callback notified with an index and its LocationPoint when a location changes.
 */
package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LocationPoint

interface LocationListener {

    fun onLocationChanged(index: Int, location: LocationPoint)
}
