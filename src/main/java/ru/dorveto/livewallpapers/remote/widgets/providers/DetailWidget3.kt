/*
 * Renders a home-screen widget from the LocationStore that loadState takes from the
 * ControllerProvider's controller. drawWidget does nothing when that store is null. Otherwise it
 * sets click intents for the whole widget, the time and the date, and draws time and date in the
 * current point's time zone. It then fills the weather icon and temperatures from the first daily
 * summary and ends with setWidgetAlpha on the background rectangle. clearWidgetPrefs drops the
 * alpha entry of each given widget id.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider
import ru.dorveto.livewallpapers.util.WeatherFormatter

/**
 * Widget drawn from layout widget3: time, date, and the icon plus max and min temperatures of the
 * first daily summary.
 */
class DetailWidget3 : BaseWidgetProvider(R.layout.widget3) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context,
                            appWidgetManager: AppWidgetManager,
                            appWidgetId: Int,
                            widgetView: RemoteViews,
                            locationStore: LocationStore?
    ) {
        // With no store the method returns before any view is touched, so no click intent, text or
        // alpha is set on this RemoteViews.
        if (locationStore == null)
            return

        val state = State(0L, 0, 0L)
        locationStore.findState(state)

        widgetView.setOnClickPendingIntent(R.id.widget3FullLayout,
                createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.timeTextView,
                createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView,
                createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        val timeZone = locationStore.currentPoint.timeZone
        drawTimeZone(context, widgetView, timeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, timeZone, R.id.dateTextView)

        // Only one daily summary is requested. getOrNull gives null when the list comes back
        // empty, and the next branch treats that the same as a summary whose weatherType is 0.
        val dailySummaries = locationStore.getDailySummaries(1, true)
        val today = dailySummaries.getOrNull(0)

        val imageId: Int? = R.id.weatherImageView
        val temp2Id: Int? = R.id.temp2TextView

        // For a missing or zero-type summary the icon is set to GONE, which collapses its space,
        // and both temperature texts are set to empty strings.
        if (today == null || today.weatherType == 0) {
            imageId?.let {
                widgetView.setViewVisibility(it, View.GONE)
            }
            widgetView.setTextViewText(R.id.tempTextView, "")
            temp2Id?.let {
                widgetView.setTextViewText(it, "")
            }
        } else {
            imageId?.let {
                widgetView.setViewVisibility(it, View.VISIBLE)
                val iconResId = WeatherFormatter.getIconResId(context, today)
                widgetView.setImageViewResource(it, iconResId)
            }
            // With a separate min view, the max goes into tempTextView and the min into
            // temp2TextView. Without one, tempTextView gets the combined range from
            // formatTemperatureRange.
            if (temp2Id == null) {
                widgetView.setTextViewText(R.id.tempTextView, WeatherFormatter.formatTemperatureRange(today))
            } else {
                widgetView.setTextViewText(R.id.tempTextView, WeatherFormatter.formatTemperature(today.maxTemperature))
                widgetView.setTextViewText(temp2Id, WeatherFormatter.formatTemperature(today.minTemperature))
            }
        }

        setWidgetAlpha(context, widgetView, appWidgetId, R.id.rectangleImageView)
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // All ids share one editor and a single apply, so the removals are written together. An
        // empty array applies an editor with no changes.
        for (appWidgetId in appWidgetIds) {
            editor.remove("widget_alpha_$appWidgetId")
        }
        editor.apply()
    }
}
