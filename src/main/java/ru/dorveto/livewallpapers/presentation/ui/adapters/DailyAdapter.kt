/*
 * Feeds a RecyclerView with one row per daily StateSummary, using a portrait or a landscape item
 * layout. The constructor flag goes through updatePortrait, which also stores the screen width in
 * dp and the display density. Each DailyViewHolder reads these values when it is created, to size
 * itself. updateSummaries swaps in a new list and time zone, and holders read that time zone and
 * the shared day-name formats from this adapter on every bind.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.TimeZone
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.util.ScreenUtilsHolder.ScreenUtils

class DailyAdapter(internal val context: Context, portrait: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts false, but the init block sets it from the constructor argument before any view is
     * created.
     */
    internal var portrait: Boolean = false
    private var dailySummaries = ArrayList<StateSummary>()
    private var spacingPx: Int = 0
    internal var screenWidthDp: Float = 0f
    internal var density: Float = 0f

    internal var timeZone = TimeZone.getDefault()
    /**
     * Full day name for portrait rows; landscape rows use the abbreviated format below.
     */
    internal val dayNameFormat = SimpleDateFormat("EEEE")
    internal val shortDayNameFormat = SimpleDateFormat("EEE")

    init {
        updatePortrait(portrait)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        itemView = if (portrait)
            LayoutInflater.from(context).inflate(R.layout.daily_item2, parent, false)
        else
            LayoutInflater.from(context).inflate(R.layout.daily_item3, parent, false)
        return DailyViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a DailyViewHolder.
        val dailyViewHolder = holder as DailyViewHolder
        val summary = dailySummaries[position]
        dailyViewHolder.bind(summary)
    }

    /**
     * View holders read density, screenWidthDp and the item count only when created, so views that
     * already exist keep the width they were given.
     */
    fun updatePortrait(portrait: Boolean) {
        this.portrait = portrait
        // DailyViewHolder divides the screen width among the items.
        screenWidthDp = ScreenUtils.getScreenWidthDp(context)
        density = context.resources.displayMetrics.density;
        this.spacingPx = (27 * context.resources.displayMetrics.density).toInt()
        notifyDataSetChanged()
    }

    fun updateSummaries(summary: ArrayList<StateSummary>, timeZone: TimeZone) {
        this.timeZone = timeZone
        this.dailySummaries = summary
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dailySummaries.size
    }
}
