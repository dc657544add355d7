/*
 * Large widget combining a clock, date, location name, current weather with description, and up to
 * three daily summary slots. The time and date views both get the location's GMT offset through
 * drawTimeZone, and taps on them open the alarms screen and the calendar, while a tap elsewhere
 * opens the detail screen. Each summary slot is drawn by drawTimeSlot and, when tapped, broadcasts
 * ON_WIDGET_REVIEW with that summary's time, which the base onReceive may use to move the
 * scheduler's target time. No per-widget preference is written here, so deletion clears nothing.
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
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider

class DetailWidget10: BaseWidgetProvider(R.layout.widget10) {

    /**
     * Short weekday pattern in the default locale, passed to formatDayLabel for every slot. One
     * instance is shared by all redraws of this provider object.
     */
    private val dateFormat = SimpleDateFormat("EEE")

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                            widgetView: RemoteViews, m: LocationStore?) {
        m ?: return

        val stateNow = State(0L, 0, 0L)
        m.findState(stateNow)

        // The layout-wide click comes first, and the time and date views get their own actions on
        // top of it.
        widgetView.setOnClickPendingIntent(R.id.widget10layout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.timeTextView, createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView, createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))


        val stateTimeZone = m.currentPoint.timeZone

        // Both views get the same offset string, because each one formats its own clock from the
        // zone it is given.
        drawTimeZone(context, widgetView, stateTimeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, stateTimeZone, R.id.dateTextView)

        setLocation(widgetView, m.currentPoint.name, R.id.locationTextView)

        /* state now */
        drawWeather(context, widgetView, stateNow, R.id.weatherImageView, R.id.descriptionTextView, R.id.temperatureTextView, 1)

        /* next times of day */
        val nextTimesOfDaySummary = m.getDailySummaries(3, true)
        val nextStateTimeZone = m.currentPoint.timeZone

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(0),
            R.id.time0, R.id.time0TextView, R.id.time0weatherImageView, R.id.time0TempTextView, nextStateTimeZone)

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(1),
            R.id.time1, R.id.time1TextView, R.id.time1weatherImageView, R.id.time1TempTextView, nextStateTimeZone)

        drawTimeSlot(context, widgetView, appWidgetId, nextTimesOfDaySummary.getOrNull(2),
            R.id.time2, R.id.time2TextView, R.id.time2weatherImageView, R.id.time2TempTextView, nextStateTimeZone)
    }

    private fun drawTimeSlot(context: Context, views: RemoteViews, appWidgetId: Int,
                             stateSummary: StateSummary?, groupId: Int, textId: Int, iconId: Int?,
                             tempId: Int, timeZone: TimeZone) {

        // A missing summary or a weatherType of 0 hides the slot. INVISIBLE keeps its space, so
        // the other slots do not shift.
        when {
            stateSummary == null || stateSummary.weatherType == 0                                  -> {
                views.setViewVisibility(groupId, View.INVISIBLE)
            }

            else                                                                -> {
                views.setViewVisibility(groupId, View.VISIBLE)
                // The day label uses the location's time zone and the shared weekday format.
                views.setTextViewText(textId, WeatherFormatter.formatDayLabel(context,
                    stateSummary, timeZone, true, dateFormat))

                iconId?.let {
                    views.setImageViewResource(iconId,
                        WeatherFormatter.getIconResId(context, stateSummary)
                    )
                }

                views.setTextViewText(tempId, WeatherFormatter.formatTemperatureRange(stateSummary))

                // The summary time is appended to the action, so each slot's PendingIntent differs
                // and the base can parse the time back out.
                views.setOnClickPendingIntent(groupId, createClickIntent(
                        ON_WIDGET_REVIEW + stateSummary.time, context, appWidgetId
                    )
                )
            }
        }
    }

    /**
     * This provider stores nothing per widget, so there is nothing to remove.
     */
    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {}

}
