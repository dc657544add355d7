/*
 * Wide widget with a clock, date, location name, current description and temperature without an
 * icon, and up to three time-of-day summary slots. The taps match the other clock widgets, and
 * each slot's tap sends ON_WIDGET_REVIEW with that slot's time for the base onReceive to handle.
 * The background rectangle's opacity comes from the per-widget "widget_alpha_<id>" preference,
 * which clearWidgetPrefs removes when widgets are deleted.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider

/**
 * Implementation of App Widget functionality.
 */
class DetailWidget2: BaseWidgetProvider(R.layout.widget2) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                            widgetView: RemoteViews, m: LocationStore?) {
        m ?: return

        val stateNow = State(0L, 0, 0L)
        m.findState(stateNow)

        // The full layout opens the detail screen, while the time and date views override it with
        // the clock and calendar actions.
        widgetView.setOnClickPendingIntent(R.id.widget2FullLayout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.timeTextView, createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView, createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        val stateTimeZone = m.currentPoint.timeZone
        drawTimeZone(context, widgetView, stateTimeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, stateTimeZone, R.id.dateTextView)

        setLocation(widgetView, m.currentPoint.name, R.id.locationTextView)

        /* state now */
        drawWeather(context, widgetView, stateNow, null, R.id.descriptionTextView, R.id.temperatureTextView)

        /* next times of day */
        val nextTimesOfDaySummary = m.getTimeOfDaySummaries(3, false)
        Logger.d("nextTimesOfDaySummary = $nextTimesOfDaySummary")

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(0),
            R.id.time0, R.id.time0TextView, R.id.time0weatherImageView, R.id.time0TempTextView)

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(1),
            R.id.time1, R.id.time1TextView, R.id.time1weatherImageView, R.id.time1TempTextView)

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(2),
            R.id.time2, R.id.time2TextView, R.id.time2weatherImageView, R.id.time2TempTextView)

        // Uses the stored opacity, or 127 when none is stored, for the rectangle behind the
        // content.
        setWidgetAlpha(context, widgetView, appWidgetId, R.id.rectangleImageView)
    }

    private fun drawTimeSlot(context: Context, views: RemoteViews, appWidgetId: Int,
                             stateSummary: StateSummary?, groupId: Int, textId: Int, iconId: Int?,
                             tempId: Int) {

        when {
            // The same hide rule as the daily slots: a null summary or a weatherType of 0 leaves
            // an INVISIBLE gap.
            stateSummary == null || stateSummary.weatherType == 0  -> {
                views.setViewVisibility(groupId, View.INVISIBLE)
            }

            else                                                    -> {
                views.setViewVisibility(groupId, View.VISIBLE)
                // Labels come from the time-of-day name rather than a weekday, so this slot needs
                // no time zone or date format.
                views.setTextViewText(textId, WeatherFormatter.getTimeOfDayName(stateSummary, context))

                iconId?.let {
                    views.setImageViewResource(iconId,
                        WeatherFormatter.getIconResId(context, stateSummary)
                    )
                }

                views.setTextViewText(tempId, WeatherFormatter.formatTemperatureRange(stateSummary))

                // The appended time makes each slot's action, and so its PendingIntent, distinct.
                views.setOnClickPendingIntent(groupId, createClickIntent(
                        ON_WIDGET_REVIEW + stateSummary.time, context, appWidgetId
                    )
                )
            }
        }

    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit()
        for (widgetId in appWidgetIds) {
            editor.remove("widget_alpha_$widgetId")
        }
        // Removes the same "widget_alpha_<id>" keys that setWidgetAlpha reads, and ids without a
        // stored value are skipped without error.
        editor.apply()
    }

}
