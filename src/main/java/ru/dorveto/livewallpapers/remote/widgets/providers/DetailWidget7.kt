/*
 * Renders a detailed weather widget from the LocationStore that loadState takes from the
 * provider's controller. drawWidget reads current conditions into a State and attaches click
 * intents to the whole widget, the clock and the date. It fills time, date, place and current
 * weather through base-class helpers, then shows one of two pairs of detail rows chosen by the
 * weather source. It finishes with up to three time-of-day forecast slots, each filled and wired
 * by bindForecastSlot.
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

class DetailWidget7 : BaseWidgetProvider(R.layout.widget7) {

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        return stateManager.controller
    }

    override fun drawWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widgetView: RemoteViews, locationStore: LocationStore?) {
        // Without a store the method returns before touching any view.
        if (locationStore == null) {
            return
        }
        // The return value of findState is ignored; every weather field read below comes from this
        // State object after the call.
        val state = State(0L, 0, 0L)
        locationStore.findState(state)
        widgetView.setOnClickPendingIntent(R.id.widget7layout, createClickIntent(ON_WIDGET_CLICK, context, appWidgetId))

        widgetView.setOnClickPendingIntent(R.id.timeTextView, createClickIntent(ON_WIDGET_OPEN_CLOCK, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.dateTextView, createClickIntent(ON_WIDGET_OPEN_CALENDAR, context, appWidgetId))

        // Both the time and the date views are given the current point's time zone.
        val timeZone = locationStore.currentPoint.timeZone
        drawTimeZone(context, widgetView, timeZone, R.id.timeTextView)
        drawTimeZone(context, widgetView, timeZone, R.id.dateTextView)

        setLocation(widgetView, locationStore.currentPoint.name, R.id.locationTextView)
        drawWeather(context, widgetView, state, R.id.weatherImageView, R.id.descriptionTextView, R.id.temperatureTextView, 1)

        widgetView.setTextViewText(R.id.windPowerTextView, WeatherFormatter.formatWindSpeed(state.windSpeed, context))
        widgetView.setTextViewText(R.id.cloudinessPercentTextView, WeatherFormatter.formatHumidity(state.cloudiness, true))

        // Each branch sets all four rows, so exactly two are shown. Humidity and pressure show
        // when weatherSource is 2 or 1; precipitation chance and feels-like temperature show for
        // any other value. GONE drops the hidden rows' space from the layout.
        if (state.weatherSource == 2 || state.weatherSource == 1) {
            widgetView.setViewVisibility(R.id.precipitationLinearLayout, View.GONE)
            widgetView.setViewVisibility(R.id.feelLinearLayout, View.GONE)
            widgetView.setViewVisibility(R.id.humidityLinearLayout, View.VISIBLE)
            widgetView.setViewVisibility(R.id.pressureLinearLayout, View.VISIBLE)

            widgetView.setTextViewText(R.id.humidityPercentTextView, WeatherFormatter.formatHumidity(state.humidity, true))
            widgetView.setTextViewText(R.id.pressureValueTextView, WeatherFormatter.formatPressure(state.pressure, context))
        } else {
            widgetView.setViewVisibility(R.id.precipitationLinearLayout, View.VISIBLE)
            widgetView.setViewVisibility(R.id.feelLinearLayout, View.VISIBLE)
            widgetView.setViewVisibility(R.id.humidityLinearLayout, View.GONE)
            widgetView.setViewVisibility(R.id.pressureLinearLayout, View.GONE)

            widgetView.setTextViewText(R.id.precipitationPercentTextView, WeatherFormatter.formatHumidity(state.precipitationProbability, true))
            widgetView.setTextViewText(R.id.feelTempTextView, WeatherFormatter.formatTemperature(state.temperatureFeelsLike))
        }

        // Up to three summaries are requested. getOrNull yields null for any slot past the list's
        // end, and bindForecastSlot then hides that slot.
        val forecastList = locationStore.getTimeOfDaySummaries(3, false)
        bindForecastSlot(context, widgetView, appWidgetId, forecastList.getOrNull(0), R.id.time0, R.id.time0TextView, R.id.time0weatherImageView, R.id.time0TempTextView)
        bindForecastSlot(context, widgetView, appWidgetId, forecastList.getOrNull(1), R.id.time1, R.id.time1TextView, R.id.time1weatherImageView, R.id.time1TempTextView)
        bindForecastSlot(context, widgetView, appWidgetId, forecastList.getOrNull(2), R.id.time2, R.id.time2TextView, R.id.time2weatherImageView, R.id.time2TempTextView)
    }

    /**
     * Fills one forecast slot. A null summary or a weatherType of 0 makes the slot INVISIBLE,
     * which keeps its space so the other slots stay in place. A null iconViewId skips the icon;
     * all three calls here pass one.
     */
    private fun bindForecastSlot(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        summary: StateSummary?,
        containerViewId: Int,
        labelViewId: Int,
        iconViewId: Int?,
        temperatureViewId: Int
    ) {
        if (summary == null || summary.weatherType == 0) {
            views.setViewVisibility(containerViewId, View.INVISIBLE)
            return
        }

        views.setViewVisibility(containerViewId, View.VISIBLE)
        views.setTextViewText(labelViewId, WeatherFormatter.getTimeOfDayName(summary, context))
        if (iconViewId != null) {
            val iconRes = WeatherFormatter.getIconResId(
                context,
                summary
            )
            views.setImageViewResource(iconViewId, iconRes)
        }
        views.setTextViewText(temperatureViewId, WeatherFormatter.formatTemperatureRange(summary))
        // The action combines ON_WIDGET_REVIEW with the summary's time, so slots for different
        // times get distinct click actions.
        views.setOnClickPendingIntent(
            containerViewId,
            createClickIntent(ON_WIDGET_REVIEW + summary.time, context, appWidgetId)
        )
    }

    /**
     * No per-widget preferences are removed when widgets are deleted.
     */
    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {

    }
}
