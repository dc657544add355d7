/*
 * Round widget with a clock, date, current weather icon and temperature, and a "feels like" line.
 * Its click wiring matches the larger clock widgets: the circle opens the detail screen, the time
 * view opens the alarms screen and the date view opens the calendar. The feels-like view is
 * removed or filled depending on the current state's weatherSource.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider

class DetailWidget12: BaseWidgetProvider(R.layout.widget12) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                            widgetView: RemoteViews, m: LocationStore?) {
        m ?: return
        val stateNow = State(0L, 0, 0L)
        m.findState(stateNow)
        widgetView.setOnClickPendingIntent(R.id.ivCircle, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.timeTextView, createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView, createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        val stateTimeZone = m.currentPoint.timeZone
        // Time and date both show the location's offset plus the scheduler's clockOffset.
        drawTimeZone(context, widgetView, stateTimeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, stateTimeZone, R.id.dateTextView)
        drawWeather(context, widgetView, stateNow, R.id.weatherImageView, null, R.id.temperatureTextView, 1)
        // Weather sources 1 and 2 give no "feels like" temperature
        if (stateNow.weatherSource == 2 || stateNow.weatherSource == 1) {
            // GONE rather than INVISIBLE, so the layout closes the gap. The text is also cleared
            // so an earlier value cannot reappear.
            widgetView.setViewVisibility(R.id.feelTempTextView, View.GONE)
            widgetView.setTextViewText(R.id.feelTempTextView, "")
        } else {
            widgetView.setViewVisibility(R.id.feelTempTextView, View.VISIBLE)
            // The text is the localized feels_like label, a space, then the formatted
            // temperatureFeelsLike value.
            widgetView.setTextViewText(
                R.id.feelTempTextView, "${context.getString(R.string.feels_like)} ${WeatherFormatter.formatTemperature(stateNow.temperatureFeelsLike)}"
            )
        }
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {}

}
