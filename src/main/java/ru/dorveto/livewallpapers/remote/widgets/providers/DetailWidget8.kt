/*
 * Renders a compact weather widget on R.layout.widget8. drawWidget returns early when no
 * LocationStore is given. Otherwise it loads current conditions into a State and wires click
 * intents for the whole widget, the clock and the date. It then fills time, date, place name and
 * current weather through base-class helpers. It draws the same header as DetailWidget7 but has no
 * detail rows or forecast slots.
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

class DetailWidget8 : BaseWidgetProvider(R.layout.widget8) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widgetView: RemoteViews, locationStore: LocationStore?) {
        if (locationStore == null) {
            return
        }
        // The result of findState is unused; drawWeather reads this same State object after the
        // call.
        val state = State(0L, 0, 0L)
        locationStore.findState(state)
        widgetView.setOnClickPendingIntent(R.id.widget8layout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))

        widgetView.setOnClickPendingIntent(R.id.timeTextView, createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView, createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        val timeZone = locationStore.currentPoint.timeZone
        drawTimeZone(context, widgetView, timeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, timeZone, R.id.dateTextView)

        setLocation(widgetView, locationStore.currentPoint.name, R.id.locationTextView)
        drawWeather(context, widgetView, state, R.id.weatherImageView, R.id.descriptionTextView, R.id.temperatureTextView, 1)
    }

    /**
     * Nothing is cleared for removed widget ids.
     */
    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
    }
}
