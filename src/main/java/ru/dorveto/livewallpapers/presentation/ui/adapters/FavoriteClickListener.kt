/*
 * Flips the bound location's favourite flag through the callback, then redraws the star from that
 * location's flag; clicks on an unbound row are ignored.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.view.View
import ru.dorveto.livewallpapers.ads.LocationCallback

internal class FavoriteClickListener(private val holder: LocationViewHolder, private val callback: LocationCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        val location = holder.location
        if (location != null) {
            callback.onFavoriteChanged(location, !location.favorites)
            holder.updateFavoriteIcon()
        }
    }
}
