/*
 * Smallest detail widget: it shows the current weather icon and temperature with no text
 * description, and a tap anywhere opens the detail screen. The background circle's opacity comes
 * from the per-widget "widget_alpha_<id>" preference, and this provider removes those keys when
 * its widgets are deleted.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider

/**
 * Implementation of App Widget functionality.
 */
class DetailWidget1: BaseWidgetProvider(R.layout.widget) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    /**
     * Update the current view
     */
    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                            widgetView: RemoteViews, m: LocationStore?) {
        // With no store, nothing is set and the base pushes the plain layout.
        if(m == null) return

        // A fresh State is passed to findState, and only this object is read afterwards to draw
        // the current weather.
        val stateNow = State(0L, 0, 0L)
        m.findState(stateNow)

        widgetView.setOnClickPendingIntent(R.id.widgetLayout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))

        /* state now */
        drawWeather(context, widgetView, stateNow, R.id.weatherImageView, null, R.id.temperatureTextView)

        // The circle's alpha follows the stored opacity, or 127 when none is stored.
        setWidgetAlpha(context, widgetView, appWidgetId, R.id.circleImageView)
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit()
        for (widgetId in appWidgetIds) {
            editor.remove("widget_alpha_$widgetId")
        }
        // apply writes the removals asynchronously, and keys for ids that were never customized
        // are simply absent.
        editor.apply()
    }

}
