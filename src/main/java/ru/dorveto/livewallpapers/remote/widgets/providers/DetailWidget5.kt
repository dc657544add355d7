/*
 * Turns a widget into a panel of switches for manual sky, fog and precipitation settings kept in
 * the default SharedPreferences. drawWidget gives each control a click intent with one of the
 * private ACTION_ constants. It shades every control from the same preference keys, using full
 * alpha when the setting is active and half alpha otherwise. A click comes back through onReceive,
 * which rewrites the matching keys, applies them and calls refreshAll. drawWidget needs no
 * LocationStore, so loadState returns null.
 */
package ru.dorveto.livewallpapers.remote.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RemoteViews
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.remote.widgets.BaseWidgetProvider
import ru.dorveto.livewallpapers.util.AppPrefs

/**
 * The reads in drawWidget and the writes in onReceive share keys and defaults. The cloud key plus
 * _auto defaults to true and the cloud level to 50. The precipitation type string defaults to -1,
 * and the fog key plus _auto defaults to true.
 */
class DetailWidget5 : BaseWidgetProvider(R.layout.widget5) {

    /**
     * These are the alpha values for a lit control and a dimmed one, passed by name to
     * ImageView.setAlpha through RemoteViews.setInt.
     */
    private val activeAlpha = 255
    private val dimmedAlpha = 128

    companion object {
        private const val ACTION_CHANGE_SKY_CLEAR = "ACTION_CHANGE_SKY_CLEAR"
        private const val ACTION_CHANGE_SKY_PARTLY_CLOUDLY = "ACTION_CHANGE_SKY_PARTLY_CLOUDLY"
        private const val ACTION_CHANGE_SKY_CLOUDLY = "ACTION_CHANGE_SKY_CLOUDLY"
        private const val ACTION_CHANGE_SKY_AUTO = "ACTION_CHANGE_SKY_AUTO"
        private const val ACTION_CHANGE_PREC_RAIN = "ACTION_CHANGE_PREC_RAIN"
        private const val ACTION_CHANGE_PREC_SNOW = "ACTION_CHANGE_PREC_SNOW"
        private const val ACTION_CHANGE_PREC_AUTO = "ACTION_CHANGE_PREC_AUTO"
        private const val ACTION_CHANGE_FOG = "ACTION_CHANGE_FOG"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class first routes the standard widget broadcasts (update, deleted, enabled).
        super.onReceive(context, intent)
        // A broadcast without an action returns here, after the base class has seen it, and skips
        // both the edit and the refresh. Any other action reaches the when, and an unmatched one
        // still applies an empty edit and calls refreshAll.
        val action = intent.action ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        when (action) {
            ACTION_CHANGE_SKY_CLEAR -> {
                // Each manual sky choice writes a cloud level and turns the auto flag off: clear
                // stores 0, partly cloudy 40 and cloudy 100. drawWidget maps each of these back to
                // one lit icon.
                editor.putInt(context.getString(R.string.manual_display_cloud_key), 0)
                editor.putBoolean(context.getString(R.string.manual_display_cloud_key) + "_auto", false)
            }
            ACTION_CHANGE_SKY_PARTLY_CLOUDLY -> {
                editor.putInt(context.getString(R.string.manual_display_cloud_key), 40)
                editor.putBoolean(context.getString(R.string.manual_display_cloud_key) + "_auto", false)
            }
            ACTION_CHANGE_SKY_CLOUDLY -> {
                editor.putInt(context.getString(R.string.manual_display_cloud_key), 100)
                editor.putBoolean(context.getString(R.string.manual_display_cloud_key) + "_auto", false)
            }
            // Auto only sets the flag. The stored cloud level stays in place, and drawWidget
            // ignores it while auto is on.
            ACTION_CHANGE_SKY_AUTO ->
                editor.putBoolean(context.getString(R.string.manual_display_cloud_key) + "_auto", true)
            ACTION_CHANGE_PREC_RAIN -> {
                // Toggles rain in the precipitation type (1 = rain, 2 = snow, 3 = both)
                var precipitationType = AppPrefs.parseFloatOrDefault(prefs.getString(context.getString(R.string.precipitation_type_key), "-1")!!).toInt()
                // Rain is toggled while snow is kept: -1 (auto) or 0 becomes 1, 1 becomes 0, 2
                // becomes 3, and 3 becomes 2. Any value outside these cases is written back
                // unchanged.
                when (precipitationType) {
                    -1, 0 -> precipitationType = 1
                    1 -> precipitationType = 0
                    2 -> precipitationType = 3
                    3 -> precipitationType = 2
                }
                // Every manual rain or snow click also resets intensity to 50, whichever way the
                // toggle went.
                editor.putInt(context.getString(R.string.precipitation_intensity_key), 50)
                editor.putString(context.getString(R.string.precipitation_type_key), "$precipitationType")
            }
            ACTION_CHANGE_PREC_SNOW -> {
                // Toggles snow in the precipitation type (1 = rain, 2 = snow, 3 = both)
                var precipitationType = AppPrefs.parseFloatOrDefault(prefs.getString(context.getString(R.string.precipitation_type_key), "-1")!!).toInt()
                // This mirrors the rain table for snow: -1 or 0 becomes 2, 1 becomes 3, 2 becomes
                // 0, and 3 becomes 1.
                when (precipitationType) {
                    -1, 0 -> precipitationType = 2
                    1 -> precipitationType = 3
                    2 -> precipitationType = 0
                    3 -> precipitationType = 1
                }
                editor.putInt(context.getString(R.string.precipitation_intensity_key), 50)
                editor.putString(context.getString(R.string.precipitation_type_key), "$precipitationType")
            }
            ACTION_CHANGE_PREC_AUTO -> {
                // Auto only resets the type to -1, and intensity keeps its last value.
                editor.putString(context.getString(R.string.precipitation_type_key), "-1")
            }
            ACTION_CHANGE_FOG -> {
                // Fog toggles between auto and a fixed manual level. Leaving auto, which is also
                // the state when the flag is unset, stores 70. Returning to auto leaves the stored
                // level alone.
                if (prefs.getBoolean(context.getString(R.string.manual_display_fog_key) + "_auto", true)) {
                    editor.putBoolean(context.getString(R.string.manual_display_fog_key) + "_auto", false)
                    editor.putInt(context.getString(R.string.manual_display_fog_key), 70)
                } else {
                    editor.putBoolean(context.getString(R.string.manual_display_fog_key) + "_auto", true)
                }
            }
        }
        // apply updates the in-memory preferences at once, so refreshAll and any read after it see
        // the new values even before the disk write finishes.
        editor.apply()

        refreshAll(context)
    }

    override fun loadState(stateManager: ControllerProvider): LocationStore? {
        // drawWidget reads only preferences and billing state, so this widget needs no store.
        return null
    }

    override fun drawWidget(context: Context,
                            appWidgetManager: AppWidgetManager,
                            appWidgetId: Int,
                            widgetView: RemoteViews,
                            locationStore: LocationStore?
    ) {
        // Each control gets its own action string, which onReceive maps back to a preference edit.
        widgetView.setOnClickPendingIntent(R.id.clearSkyImage, createClickIntent(ACTION_CHANGE_SKY_CLEAR, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.partyCloudSkyImage, createClickIntent(ACTION_CHANGE_SKY_PARTLY_CLOUDLY, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.cloudSkyImage, createClickIntent(ACTION_CHANGE_SKY_CLOUDLY, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.autoSkyTextView, createClickIntent(ACTION_CHANGE_SKY_AUTO, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.fogImage, createClickIntent(ACTION_CHANGE_FOG, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.rainImage, createClickIntent(ACTION_CHANGE_PREC_RAIN, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.snowImage, createClickIntent(ACTION_CHANGE_PREC_SNOW, context, appWidgetId))
        widgetView.setOnClickPendingIntent(R.id.autoPrecipTextView, createClickIntent(ACTION_CHANGE_PREC_AUTO, context, appWidgetId))

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // These defaults match onReceive: auto on for cloud and fog, cloud level 50, and
        // precipitation type -1.
        val cloudAuto = prefs.getBoolean(context.getString(R.string.manual_display_cloud_key) + "_auto", true)
        val cloud = prefs.getInt(context.getString(R.string.manual_display_cloud_key), 50)
        val precType = AppPrefs.parseFloatOrDefault(prefs.getString(context.getString(R.string.precipitation_type_key), "-1")!!).toInt()
        val fogAuto = prefs.getBoolean(context.getString(R.string.manual_display_fog_key) + "_auto", true)

        // The pro-only label is shown to every user who has not bought pro, while the controls
        // stay wired either way.
        if (!App.locator.getStateCore(context).billing.state().isBoughtPro) {
            widgetView.setViewVisibility(R.id.proOnlyTextView, View.VISIBLE)
        } else {
            widgetView.setViewVisibility(R.id.proOnlyTextView, View.GONE)
        }

        widgetView.setTextColor(R.id.autoSkyTextView, ContextCompat.getColor(context, if (cloudAuto) R.color.white else R.color.whiteTransparentWidget5))
        // The cloud level lights at most one sky icon, and only when auto is off. Below 15 lights
        // clear, 16 to 84 lights partly cloudy, and above 85 lights cloudy. The values onReceive
        // writes (0, 40 and 100) each fall in one band, while exactly 15 or 85 lights none.
        widgetView.setInt(R.id.clearSkyImage, "setAlpha", if (!cloudAuto && cloud < 15) activeAlpha else dimmedAlpha)
        widgetView.setInt(R.id.partyCloudSkyImage, "setAlpha", if (!cloudAuto && (cloud > 15 && cloud < 85)) activeAlpha else dimmedAlpha)
        widgetView.setInt(R.id.cloudSkyImage, "setAlpha", if (!cloudAuto && cloud > 85) activeAlpha else dimmedAlpha)
        widgetView.setInt(R.id.fogImage, "setAlpha", if (!fogAuto) activeAlpha else dimmedAlpha)
        // Rain lights for types 1 and 3, and snow for types 2 and 3, so type 3 lights both. Types
        // -1 and 0 light neither.
        widgetView.setInt(R.id.rainImage, "setAlpha", if (precType == 1 || precType == 3) activeAlpha else dimmedAlpha)
        widgetView.setInt(R.id.snowImage, "setAlpha", if (precType == 2 || precType == 3) activeAlpha else dimmedAlpha)

        // The precipitation Auto label is white only while the type is -1. It is dimmed for any
        // manual type, including 0.
        widgetView.setTextColor(R.id.autoPrecipTextView, ContextCompat.getColor(context, if (precType != -1) R.color.whiteTransparentWidget5 else R.color.white))

        setWidgetAlpha(context, widgetView, appWidgetId, R.id.rectangleImageView)
    }

    override fun clearWidgetPrefs(context: Context, appWidgetIds: IntArray) {
        val sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Each id's alpha key is removed in one editor and committed with a single apply.
        for (appWidgetId in appWidgetIds) {
            editor.remove("widget_alpha_$appWidgetId")
        }
        editor.apply()
    }
}
