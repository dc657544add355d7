/*
 * Displays one location card and passes its clicks on. The constructor attaches the card and star
 * listeners once. Those listeners read location, automatic and active, which bind overwrites each
 * time the holder is reused, so a click acts on whichever row was last bound. bind picks a
 * description, a card colour and a text colour from the row's role, then updates the star from the
 * location's favourite flag.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.dorveto.livewallpapers.ads.LocationCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.parislwp.R

class LocationViewHolder(itemView: View, callback: LocationCallback, private val context: Context) : RecyclerView.ViewHolder(itemView) {
    private val card: CardView
    private val nameView: TextView
    private val fullNameView: TextView
    private val descriptionView: TextView
    private val favoriteButton: Button
    /**
     * Null until the first bind; both click listeners and updateFavoriteIcon do nothing while it
     * is null.
     */
    internal var location: LocationPoint? = null
    internal var automatic: Boolean = false
    internal var active: Boolean = false

    init {
        this.card = itemView.findViewById(R.id.locationLayout)
        this.nameView = itemView.findViewById(R.id.nameTv)
        this.fullNameView = itemView.findViewById(R.id.fullNameTv)
        this.descriptionView = itemView.findViewById(R.id.descriptionTv)
        this.favoriteButton = itemView.findViewById(R.id.favoriteBtn)

        card.setOnClickListener(LocationCardClickListener(this, callback))
        favoriteButton.setOnClickListener(FavoriteClickListener(this, callback))
    }

    fun bind(location: LocationPoint, autoLocation: Boolean, currentLocation: Boolean) {
        this.location = location
        this.automatic = autoLocation
        this.active = currentLocation

        nameView.text = location.name
        fullNameView.text = location.fullName
        // Text stays white on the coloured GPS and active cards; only plain favourite rows switch
        // to grayData on a white card.
        var color = R.color.white
        val bgColor: Int
        // The GPS role is tested first, so it wins if both flags are ever true.
        if (autoLocation) {
            descriptionView.text = context.getString(R.string.gps) + " (" + context.getString(R.string.automatically) + ")"
            bgColor = R.color.currentLocationCard
        } else if (currentLocation) {
            descriptionView.text = context.getString(R.string.current_location)
            bgColor = R.color.activeLocationCard;
        } else {
            descriptionView.text = ""
            bgColor = R.color.white;
            color = R.color.grayData
        }

        // Colours are resource ids and must be resolved with ContextCompat.getColor before use.
        card.setCardBackgroundColor(ContextCompat.getColor(context, bgColor))
        nameView.setTextColor(ContextCompat.getColor(context, color))
        fullNameView.setTextColor(ContextCompat.getColor(context, color))
        descriptionView.setTextColor(ContextCompat.getColor(context, color))

        updateFavoriteIcon()
    }

    internal fun updateFavoriteIcon() {
        if (location == null) return
        if (location!!.favorites)
            favoriteButton.setBackgroundResource(R.drawable.ic_star_on)
        else
            favoriteButton.setBackgroundResource(R.drawable.ic_star_off)
    }
}
