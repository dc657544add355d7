/*
 * Compact widget that shows only the current weather icon, drawn with icon variant 1, and the
 * temperature. A tap anywhere opens the detail screen, and it keeps no per-widget preferences.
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

class DetailWidget11: BaseWidgetProvider(R.layout.widget11) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                            widgetView: RemoteViews, m: LocationStore?) {
        m ?: return

        val stateNow = State(0L, 0, 0L)
        // Only this State is read after findState, by drawWeather.
        m.findState(stateNow)

        widgetView.setOnClickPendingIntent(R.id.widget11Layout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))

        /* state now */
        drawWeather(context, widgetView, stateNow, R.id.weatherImageView, null, R.id.temperatureTextView, 1)
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {}

}
