package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.view.View
import ru.dorveto.livewallpapers.ads.LocationCallback

internal class LocationCardClickListener(private val holder: LocationViewHolder,
                                         private val callback: LocationCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        val location = holder.location
        // Clicking a row bound as active does nothing. The automatic row calls onLocationCleared
        // instead of onLocation.
        if (location == null || holder.active) return
        if (holder.automatic)
            callback.onLocationCleared()
        else
            callback.onLocation(location)
    }
}
