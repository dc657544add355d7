/*
 * Shows a multi-day forecast list built from the LocationStore that loadState returns from the
 * controller. drawWidget sets a whole-widget click intent and the location name. It then fills
 * seven fixed rows by calling fillForecastItem once for each index 0 to 6 of the list from
 * getDailySummaries(7, true). Each call gets its own row's view ids plus the point's time zone,
 * and an index past the end of the list arrives as null and hides that row. setWidgetAlpha on the
 * background rectangle runs last, and clearWidgetPrefs removes the per-widget alpha keys.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import java.text.SimpleDateFormat
import java.util.TimeZone
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.util.TimeUtils

/**
 * Widget drawn from layout widget4: the location name and up to seven daily summaries, one row
 * each.
 */
class DetailWidget4 : BaseWidgetProvider(R.layout.widget4) {

    /**
     * Pattern EEE gives the abbreviated weekday name in the default locale, such as Mon.
     * fillForecastItem passes it with the point's time zone to TimeUtils.formatTime to build each
     * row's label, which WeatherFormatter.capitalize then adjusts.
     */
    private val dateFormat = SimpleDateFormat("EEE")

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context,
                            appWidgetManager: AppWidgetManager,
                            appWidgetId: Int,
                            widgetView: RemoteViews,
                            locationStore: LocationStore?
    ) {

        // A null store stops the draw before any intent, text or alpha is set.
        if (locationStore == null)
            return

        widgetView.setOnClickPendingIntent(R.id.widget4FullLayout,
                createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))

        setLocation(widgetView, locationStore.currentPoint.name, R.id.locationTextView)

        // Seven rows are hard-wired below. If fewer summaries come back, getOrNull returns null
        // for the missing indexes instead of throwing, and those rows are hidden.
        val favoriteSummaries = locationStore.getDailySummaries(7, true)
        val timeZone = locationStore.currentPoint.timeZone
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(0),
                R.id.time0, R.id.description0TextView, R.id.weather0ImageView, R.id.temp0TextView, R.id.temp02TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(1),
                R.id.time1, R.id.description1TextView, R.id.weather1ImageView, R.id.temp1TextView, R.id.temp12TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(2),
                R.id.time2, R.id.description2TextView, R.id.weather2ImageView, R.id.temp2TextView, R.id.temp22TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(3),
                R.id.time3, R.id.description3TextView, R.id.weather3ImageView, R.id.temp3TextView, R.id.temp32TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(4),
                R.id.time4, R.id.description4TextView, R.id.weather4ImageView, R.id.temp4TextView, R.id.temp42TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(5),
                R.id.time5, R.id.description5TextView, R.id.weather5ImageView, R.id.temp5TextView, R.id.temp52TextView, timeZone)
        fillForecastItem(context, widgetView, appWidgetId, favoriteSummaries.getOrNull(6),
                R.id.time6, R.id.description6TextView, R.id.weather6ImageView, R.id.temp6TextView, R.id.temp62TextView, timeZone)

        setWidgetAlpha(context, widgetView, appWidgetId, R.id.rectangleImageView)
    }

    private fun fillForecastItem(context: Context,
                                 views: RemoteViews,
                                 appWidgetId: Int,
                                 favorite: StateSummary?,
                                 timeId: Int,
                                 descriptionId: Int,
                                 imageId: Int,
                                 maxTempId: Int,
                                 minTempId: Int,
                                 timeZone: TimeZone
    ) {
        // A missing summary or weatherType 0 hides the row with INVISIBLE, which keeps its space
        // in the layout. It also leaves that row's label, icon, temperatures and click intent
        // unset.
        if (favorite == null || favorite.weatherType == 0) {
            views.setViewVisibility(timeId, View.INVISIBLE)
        } else {
            views.setViewVisibility(timeId, View.VISIBLE)
            views.setTextViewText(descriptionId, WeatherFormatter.capitalize(TimeUtils.formatTime(favorite.time, timeZone, dateFormat)))
            views.setImageViewResource(imageId, WeatherFormatter.getIconResId(context, favorite))
            views.setTextViewText(maxTempId, WeatherFormatter.formatTemperature(favorite.maxTemperature))
            views.setTextViewText(minTempId, WeatherFormatter.formatTemperature(favorite.minTemperature))
            // The action is ON_WIDGET_REVIEW with the summary's time appended, so each row's
            // intent carries its own day. For example, a time of 123 yields ON_WIDGET_REVIEW
            // followed by 123.
            views.setOnClickPendingIntent(timeId,
                    createClickIntent(ON_WIDGET_REVIEW + favorite.time, context, appWidgetId))
        }
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Every id's alpha key is removed through one editor and written with a single apply. An
        // empty array applies no changes.
        for (appWidgetId in appWidgetIds) {
            editor.remove("widget_alpha_$appWidgetId")
        }
        editor.apply()
    }

}
