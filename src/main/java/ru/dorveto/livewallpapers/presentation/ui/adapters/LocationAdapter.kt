/*
 * Lists location cards in a fixed order: the GPS location first, then the active location, then
 * the favourites that pass the filter. updateLocations rebuilds that list and records which of the
 * first two rows exist. onBindViewHolder works out each row's role only from its position and
 * those two flags. The list order and the flags must therefore change together, as they do in
 * updateLocations and clear.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.dorveto.livewallpapers.ads.LocationCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.parislwp.R

class LocationAdapter(private val context: Context, private val callback: LocationCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val locationPoints = ArrayList<LocationPoint>()
    private var hasGpsLocation: Boolean = false
    private var hasActiveLocation: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.location_item, parent, false)
        return LocationViewHolder(itemView, callback, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val locationViewHolder = holder as LocationViewHolder
        // autoLocation marks the GPS row. currentLocation marks the active row, which moves to
        // index 1 when a GPS row sits above it. Both are never true for one row.
        val autoLocation = position == 0 && hasGpsLocation
        val currentLocation = position == 1 && hasActiveLocation && hasGpsLocation ||
                (position == 0 && hasActiveLocation && !hasGpsLocation)
        val location = this.locationPoints[position]
        locationViewHolder.bind(location, autoLocation, currentLocation)
    }

    fun updateLocations(favorites: ArrayList<LocationPoint>?, activeLocation: LocationPoint?,
                        gpsLocation: LocationPoint?, filter: (LocationPoint) -> Boolean) {
        locationPoints.clear()
        hasActiveLocation = activeLocation != null
        // A GPS location equal to the active one gets no row of its own; it appears once, as the
        // active row.
        hasGpsLocation = gpsLocation != null && gpsLocation != activeLocation

        if (favorites != null)
            for (favLocation in favorites) {
                // Skipped so that the active and GPS locations are not listed twice; the filter
                // applies only to favourites.
                if (favLocation == activeLocation || favLocation == gpsLocation) continue
                if (filter(favLocation)) locationPoints.add(favLocation)
            }

        if (hasActiveLocation)
            locationPoints.add(0, activeLocation!!)
        // Inserting GPS at index 0 after the active location pushes the active row to index 1:
        // favourites [A, B, C], active B and GPS G give [G, B, A, C].
        if (hasGpsLocation)
            locationPoints.add(0, gpsLocation!!)

        notifyDataSetChanged()
    }

    fun clear() {
        locationPoints.clear()
        hasActiveLocation = false
        hasGpsLocation = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return locationPoints.size
    }
}
