/*
 * Builds a widget combining clock, date, place name, current weather and three time-of-day
 * entries, all drawn from the LocationStore that loadState returns from the controller. drawWidget
 * stops at once when that store is null. Otherwise it sets click intents and draws time and date
 * in the point's time zone. It then passes a State through findState and on to drawWeather, and
 * fills three fixed slots from getTimeOfDaySummaries(3, false) via fillHourItem. setWidgetAlpha
 * runs last, and clearWidgetPrefs removes per-widget alpha keys.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider
import ru.dorveto.livewallpapers.util.WeatherFormatter

/**
 * Widget drawn from layout widget6: clock, date, location, current weather, and three entries from
 * the time-of-day summaries.
 */
class DetailWidget6 : BaseWidgetProvider(R.layout.widget6) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context,
                            appWidgetManager: AppWidgetManager,
                            appWidgetId: Int,
                            widgetView: RemoteViews,
                            locationStore: LocationStore?
    ) {
        // Without a store nothing is set on the views, including clicks and alpha.
        if (locationStore == null)
            return

        // The same State instance is handed first to findState and then to drawWeather, so
        // drawWeather receives that object after findState has run.
        val state = State(0L, 0, 0L)
        locationStore.findState(state)

        widgetView.setOnClickPendingIntent(R.id.widget6FullLayout,
                createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.timeTextView,
                createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView,
                createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        val timeZone = locationStore.currentPoint.timeZone
        drawTimeZone(context, widgetView, timeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, timeZone, R.id.dateTextView)

        setLocation(widgetView, locationStore.currentPoint.name, R.id.locationTextView)

        drawWeather(context, widgetView, state, null,
                R.id.descriptionTextView, R.id.temperatureTextView)

        // Three slots are filled below. When the list is shorter, getOrNull returns null for the
        // missing indexes and those slots are hidden instead of throwing.
        val page = locationStore.getTimeOfDaySummaries(3, false)

        fillHourItem(context, widgetView, appWidgetId, page.getOrNull(0),
                R.id.time0, R.id.time0TextView, R.id.time0weatherImageView, R.id.time0TempTextView)
        fillHourItem(context, widgetView, appWidgetId, page.getOrNull(1),
                R.id.time1, R.id.time1TextView, R.id.time1weatherImageView, R.id.time1TempTextView)
        fillHourItem(context, widgetView, appWidgetId, page.getOrNull(2),
                R.id.time2, R.id.time2TextView, R.id.time2weatherImageView, R.id.time2TempTextView)

        setWidgetAlpha(context, widgetView, appWidgetId, R.id.rectangleImageView)
    }

    private fun fillHourItem(context: Context,
                             views: RemoteViews,
                             appWidgetId: Int,
                             hour: StateSummary?,
                             timeId: Int,
                             descriptionId: Int,
                             imageId: Int?,
                             maxTempId: Int) {
        // A missing entry or weatherType 0 makes the slot INVISIBLE, which keeps its place in the
        // layout, and sets no text, icon or click on it.
        if (hour == null || hour.weatherType == 0) {
            views.setViewVisibility(timeId, View.INVISIBLE)
        } else {
            views.setViewVisibility(timeId, View.VISIBLE)
            views.setTextViewText(descriptionId, WeatherFormatter.getTimeOfDayName(hour, context))
            // imageId is nullable so a slot can be filled without an icon. All three calls in
            // drawWidget pass an id.
            imageId?.let {
                views.setImageViewResource(it, WeatherFormatter.getIconResId(context, hour))
            }
            // Although the parameter is named maxTempId, it receives the formatted range from
            // formatTemperatureRange rather than a single maximum.
            views.setTextViewText(maxTempId, WeatherFormatter.formatTemperatureRange(hour))
            // Appending the entry's time to ON_WIDGET_REVIEW makes each slot's action distinct.
            // For example, a time of 123 yields ON_WIDGET_REVIEW followed by 123.
            views.setOnClickPendingIntent(timeId, createClickIntent(ON_WIDGET_REVIEW + hour.time, context, appWidgetId))
        }
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // All ids are removed through one editor and one apply, and an empty array writes nothing.
        for (appWidgetId in appWidgetIds) {
            editor.remove("widget_alpha_$appWidgetId")
        }
        editor.apply()
    }
}
