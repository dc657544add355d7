/*
 * Shows one day's forecast row: the day label, a weather icon and the minimum and maximum
 * temperatures, all formatted by WeatherFormatter. The constructor looks up the views once and, in
 * landscape, fixes the row's width. bind then only refreshes the content. It formats the label
 * with the adapter's current time zone and with its long or short day-name format.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.util.WeatherFormatter

/**
 * Reads portrait, density, screenWidthDp and item count from the adapter once, at creation.
 */
class DailyViewHolder(private val adapter: DailyAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeView: TextView
    private val maxTempView: TextView
    private val minTempView: TextView
    private val iconView: ImageView
    private var time: Long = 0

    init {
        this.timeView = itemView.findViewById(R.id.tvTime)
        this.maxTempView = itemView.findViewById(R.id.tvMaxTemp)
        this.minTempView = itemView.findViewById(R.id.tvMinTemp)
        this.iconView = itemView.findViewById(R.id.ivImage)
        if (!adapter.portrait) {
            // Share the available width between the items, at least 70 units each
            val flowLayout = itemView.findViewById<LinearLayout>(R.id.dailyItemLinearLayout)
            val params = flowLayout.layoutParams
            // Width in px is density times the larger of 70 and screenWidthDp divided by the item
            // count. For example, 640 dp over 5 items gives 128 dp, which is 256 px at density 2.
            // Over 10 items the share is 64 dp, so it falls back to 70, giving 140 px.
            params.width = (adapter.density * Math.max(70f, adapter.screenWidthDp / adapter.itemCount)).toInt()
            flowLayout.layoutParams = params
        }
    }

    fun bind(stateSummary: StateSummary) {
        time = stateSummary.time
        if (adapter.portrait)
            timeView.text = WeatherFormatter.formatDayLabel(adapter.context, stateSummary, adapter.timeZone, true, adapter.dayNameFormat)
        else
            timeView.text = WeatherFormatter.formatDayLabel(adapter.context, stateSummary, adapter.timeZone, false, adapter.shortDayNameFormat)
        iconView.setImageResource(WeatherFormatter.getIconResId(adapter.context, stateSummary, 0))
        minTempView.text = WeatherFormatter.formatTemperature(stateSummary.minTemperature)
        maxTempView.text = WeatherFormatter.formatTemperature(stateSummary.maxTemperature)
    }
}
