/*
 * Shared base for the home-screen widget providers. Each redraw builds a fresh RemoteViews from
 * the layout given to the constructor, gets a LocationStore from the subclass through loadState,
 * lets the subclass's drawWidget fill the views, and pushes the result to AppWidgetManager.
 * onUpdate redraws the ids it is given, and refreshAll redraws every instance of the concrete
 * provider class. Subclasses wire taps through createClickIntent, which broadcasts back to the
 * same class, and onReceive turns those actions into opening the detail screen, the alarms screen
 * or the calendar, or into moving the scheduler's temporary target time.
 */
package ru.dorveto.livewallpapers.remote.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.RemoteViews
import java.util.TimeZone
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.util.SessionState
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.remote.WidgetUpdater

/**
 * layoutId is the layout resource inflated on every redraw of every instance of the subclass.
 */
abstract class BaseWidgetProvider(private val layoutId: Int): AppWidgetProvider() {

    private var lastContext: Context? = null

    /**
     * Fetched from App.locator when the provider object is created. Used only in onUpdate and
     * onEnabled.
     */
    private val updater: WidgetUpdater = App.locator.getRemoteService()

    /**
     * Every listed id is redrawn first, and then updater.refresh is called once for the whole
     * batch, not once per widget.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        lastContext = context
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
        updater.refresh(context)
    }

    /**
     * The deleted ids are handed to the subclass so it can drop its per-widget preferences.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Logger.d("onDeleted")
        lastContext = context
        clearWidgetPrefs(context, appWidgetIds)
    }

    /**
     * Runs when the first instance of this provider is placed. Unlike onUpdate, it passes true to
     * refresh.
     */
    override fun onEnabled(context: Context) {
        Logger.d("onEnabled")
        lastContext = context
        updater.refresh(context, true)
    }

    override fun onDisabled(context: Context) {
        Logger.d("onDisabled")
        lastContext = context
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive runs first, so standard widget broadcasts still reach onUpdate,
        // onDeleted, onEnabled and onDisabled. A null action stops here.
        super.onReceive(context, intent)
        val action = intent.action ?: return
        when {
            // Sent by taps on a widget's main layout, as wired through createClickIntent.
            action == ON_WIDGET_CLICK ->
                SessionState.AppUtils.openDetail(context)

            action == ON_WIDGET_OPEN_CLOCK -> {
                try {
                    // Below KitKat nothing opens. FLAG_ACTIVITY_NEW_TASK is needed because a
                    // receiver's context is not an activity. Any exception from startActivity,
                    // such as no app handling the action, ends the broadcast quietly.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        val clockIntent = Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS)
                        clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(clockIntent)
                    }
                } catch (ignore: Exception) {
                }
            }

            action == ON_WIDGET_OPEN_CALENDAR -> {
                try {
                    // Opens whichever launcher activity declares CATEGORY_APP_CALENDAR, with the
                    // same new-task flag and the same quiet failure as the clock case.
                    val launchIntent = Intent(Intent.ACTION_MAIN)
                    launchIntent.addCategory(Intent.CATEGORY_APP_CALENDAR)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                } catch (ignore: Exception) {
                }
            }

            // Matched with contains rather than equality because createClickIntent receives the
            // summary time appended to the prefix.
            action.contains(ON_WIDGET_REVIEW)        -> {
                // For example, "ON_WIDGET_REVIEW_5000" becomes 5000L after the prefix is stripped.
                val eventTime = action.replace(ON_WIDGET_REVIEW, "").toLong()
                val scheduler = App.locator.getStateCore(context).refresher
                // Only a time later than the scheduler's clock moves it forward, and only while
                // weather is shown. Earlier or equal taps are ignored.
                if (
                    eventTime > scheduler.currentTime() &&
                    App.locator.getStateCore(context).sceneStore.info.showWeather()
                ) {
                    scheduler.setTemporaryTargetTime(eventTime)
                }
            }

            // Update and options-changed broadcasts also redraw every instance of this provider
            // through refreshAll, after super.onReceive has handled them.
            action == android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE            -> refreshAll(context)

            action == android.appwidget.AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED   -> refreshAll(context)
        }
    }

    protected fun refreshAll(context: Context) {
        // javaClass.name is the concrete subclass, so only instances of that one provider are
        // listed. Other widget kinds are untouched.
        val cn = ComponentName(context.packageName, javaClass.name)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = appWidgetManager.getAppWidgetIds(cn)
        for (id in ids) {
            updateWidget(context, appWidgetManager, id)
        }
    }

    abstract fun loadState(stateManager: ControllerProvider): LocationStore?

    abstract fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray)

    abstract fun drawWidget(context: Context, appWidgetManager: AppWidgetManager,
                            appWidgetId: Int, widgetView: RemoteViews, m: LocationStore?)

    /**
     * Builds a new RemoteViews on every call, so views the subclass does not set keep their values
     * from the layout.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        Logger.d("UpdateAppWidget $appWidgetId")
        // Construct the RemoteViews object
        val widgetView = RemoteViews(context.packageName, layoutId)

        // The subclass decides which store to draw from. With a null result, every provider shown
        // here returns at once from drawWidget, and the bare layout is still pushed.
        val m = App.locator.getStateCore(context).engine.let { loadState(it) }

        drawWidget(context, appWidgetManager, appWidgetId, widgetView, m)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
    }

    protected fun drawWeather(context: Context, widgetView: RemoteViews, stateNow: State,
                              imageId: Int?, textId: Int?, textTempId: Int?, cnt: Int = 0) {

        // Each of the three ids may be null, and a null id skips its part. cnt is only forwarded
        // to getIconResId, and subclasses pass 0 or 1.
        imageId?.let {
            widgetView.setImageViewResource(imageId,
                WeatherFormatter.getIconResId(context, stateNow, cnt)
            )
        }
        textId?.let {
            val text: String
            // With an empty description, the text comes from a string resource looked up by name.
            // For example, weatherType 3 reads "weather_description_3".
            if(TextUtils.isEmpty(stateNow.description)) {
                val weatherType: Int = stateNow.weatherType
                text = context.resources.getString(context.resources.getIdentifier("weather_description_$weatherType", "string", context.packageName))
            } else
                text = stateNow.description
            widgetView.setTextViewText(textId, text)
        }
        textTempId?.let {
            // A weatherType of 0 blanks the temperature view instead of formatting the
            // temperature.
            val text = if(stateNow.weatherType == 0) "" else WeatherFormatter.formatTemperature(stateNow.temperature)
            widgetView.setTextViewText(textTempId, text)
        }
    }

    /**
     * Shows the location's offset at scheduler.currentTime() plus clockOffset as "GMT+hh:mm" or
     * "GMT-hh:mm". For example, 12,600,000 ms gives "GMT+03:30" and -18,000,000 ms gives
     * "GMT-05:00". Hours wrap at 24, and a zero offset gives "GMT00:00" with no sign.
     */
    protected fun drawTimeZone(context: Context, widgetView: RemoteViews, timeZone: TimeZone, timeId: Int?) {
        timeId?.let {
            val scheduler = App.locator.getStateCore(context).refresher
            // TimeZone.getOffset(long) includes daylight saving at that instant.
            // scheduler.clockOffset is then added, so a shifted scheduler clock also shifts the
            // displayed zone.
            val timeOffset = timeZone.getOffset(scheduler.currentTime()) + scheduler.clockOffset
            // Offset is written as "GMT+hh:mm" / "GMT-hh:mm" for the view's setTimeZone
            val displayOffset = when {
                timeOffset == 0L -> "GMT00:00"
                else -> {
                    val offset = if (timeOffset > 0) "+" else "-"

                    val absOffset = Math.abs(timeOffset)
                    val hours = absOffset / (60 * 60 * 1000) % 24
                    val minutes = absOffset % (60 * 60 * 1000) / (60 * 1000) % 60

                    "GMT$offset" +
                    "${ if(hours < 10) "0$hours".toString() else hours }:" +
                    "${ if(minutes < 10) "0$minutes".toString() else minutes }"
                }
            }
            // RemoteViews.setString calls a method named setTimeZone with a String on the target
            // view, so the view must have that method.
            widgetView.setString(timeId, "setTimeZone", displayOffset)
        }
    }

    protected fun setLocation(widgetView: RemoteViews, text: String, locationTextId: Int) {
        widgetView.setTextViewText(locationTextId, text)
    }

    protected fun createClickIntent(action: String, context: Context, appWidgetId: Int): PendingIntent {
        // An explicit intent to the concrete provider class, so the broadcast comes back to this
        // class's onReceive. The widget id goes along as an extra.
        val clickIntent = Intent(context, javaClass)
        clickIntent.action = action
        clickIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // PendingIntent matching compares the request code and the action but not extras. Using
        // appWidgetId as the request code keeps widgets apart, and the action keeps buttons apart.
        return PendingIntent.getBroadcast(context, appWidgetId, clickIntent, 0)
    }

    protected fun setWidgetAlpha(context: Context, views: RemoteViews, widgetID: Int, layoutId: Int) {
        val pref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
        // Opacity is stored as a percentage under "widget_alpha_<id>". A widget with no stored
        // value uses 50.
        val opacity = pref.getInt("widget_alpha_$widgetID", 50)
        // Converts the percentage to 0–255. For example, 50 gives (0.5 × 255).toInt() = 127, and
        // 100 gives 255.
        views.setInt(layoutId, "setAlpha", (opacity / 100.0f * 255.0f).toInt())
    }

    companion object {
        const val ON_WIDGET_CLICK = "ON_WIDGET_CLICK"
        const val ON_WIDGET_OPEN_CLOCK = "ON_WIDGET_OPEN_CLOCK"
        const val ON_WIDGET_OPEN_CALENDAR = "ON_WIDGET_OPEN_CALENDAR"
        // The summary time is appended to this action name
        const val ON_WIDGET_REVIEW = "ON_WIDGET_REVIEW_"
    }

}
