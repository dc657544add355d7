/*
 * Inflates the settings hierarchy from R.xml.settings, can swap its root to a sub-page named by
 * the launching intent, and wires the rate, all-apps and share entries to their click listeners.
 * readPageFromIntent stores the page key, and onCreate applies it and clears it. onResume caches
 * the front page's preferences in static fields, and onPause nulls them. refreshSummaries reads
 * AppSettings and the current location to set enabled states, the units summary and the sun title
 * on whichever cached preferences exist.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.text.TextUtils
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.custom.AutoSeekBarPreference
import ru.dorveto.livewallpapers.util.WallpaperUtils

class SettingsFragment : PreferenceFragment() {

    /**
     * Page key set by readPageFromIntent. onCreate consumes it once and resets it to null, so a
     * later onCreate shows the root screen unless the key is set again.
     */
    private var pendingPage: String? = null
    /**
     * True when the applied page key contains "objectsPrefs". It is assigned only in onCreate and
     * keeps its old value when no page is pending.
     */
    private var hasObjectsPrefs: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings)

        pendingPage?.let {
            this.hasObjectsPrefs = it.contains("objectsPrefs")
            val page = findPreference(it)
            // If the key is missing or names a plain preference, there is no root swap and no
            // title change, but pendingPage is still cleared.
            if (page is PreferenceScreen) {
                val activity = this.activity
                activity.setTitle(page.title)
                preferenceScreen = page
            }
            pendingPage = null
        }

        // These lookups search the possibly swapped root, so each listener attaches only when the
        // shown page holds its key, and ?. skips absent ones.
        findPreference(getString(R.string.rate_me_key))
            ?.onPreferenceClickListener = RateAppClickListener(this)

        findPreference(getString(R.string.all_our_apps_key))
            ?.onPreferenceClickListener = AllAppsClickListener(this)

        findPreference(getString(R.string.share_key))
            ?.onPreferenceClickListener = ShareClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The references are shared by every page, so the page in front takes them again. These
        // lookups run after the root swap, so preferences outside the chosen page stay null and
        // refreshSummaries skips them.
        precipitationPref = findPreference(getString(R.string.precipitation_intensity_key))
        weatherUnitsPref = findPreference(getString(R.string.weather_units_key))
        // These casts require the keys to name CheckBoxPreference and AutoSeekBarPreference
        // entries when present, or a ClassCastException is thrown.
        screenParallaxPref = findPreference(getString(R.string.screen_parallax_key)) as CheckBoxPreference?
        autoScrollPref = findPreference(getString(R.string.auto_scroll_key)) as CheckBoxPreference?
        screenParallaxPositionPref = findPreference(getString(R.string.screen_parallax_position_key))
        manualLocationPref = findPreference(getString(R.string.gps_manual_location_key))
        manualSunPref = findPreference(getString(R.string.manual_display_sun_key)) as AutoSeekBarPreference?
        // Picks up settings changed while the fragment was paused or on another page.
        refreshSummaries(activity)
    }

    /**
     * Returns true and keeps the page only for an ACTION_VIEW intent whose extras hold a non-empty
     * "page" string. A null intent, another action, no extras or an empty page clear pendingPage
     * and return false. It must run before onCreate for the page to apply.
     */
    fun readPageFromIntent(intent: Intent?): Boolean {
        return if (intent != null && Intent.ACTION_VIEW == intent.action && intent.extras != null) {
            val extras = intent.extras!!
            val page = extras.getString("page")
            if (!TextUtils.isEmpty(page)) {
                pendingPage = page
                true
            } else {
                pendingPage = null
                false
            }
        } else {
            pendingPage = null
            false
        }
    }

    /**
     * Clears the static references so a page that is not in front keeps none of them (the page
     * that comes back takes them in onResume). Until then, refreshSummaries changes nothing.
     */
    override fun onPause() {
        super.onPause()
        precipitationPref = null
        weatherUnitsPref = null
        screenParallaxPref = null
        autoScrollPref = null
        screenParallaxPositionPref = null
        manualLocationPref = null
        manualSunPref = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var precipitationPref: Preference? = null
        private var weatherUnitsPref: Preference? = null
        private var screenParallaxPref: CheckBoxPreference? = null
        private var autoScrollPref: CheckBoxPreference? = null
        private var screenParallaxPositionPref: Preference? = null
        private var manualLocationPref: Preference? = null
        private var manualSunPref: AutoSeekBarPreference? = null

        fun refreshSummaries(context: Context) {
            try {
                // Precipitation intensity is disabled when the type is 0 or -1 and enabled for any
                // other value, for example 2.
                SettingsFragment.precipitationPref?.isEnabled = AppSettings.precipitationType != 0 && AppSettings.precipitationType != -1

                // The summary shows the current location's name, or empty text when the holder has
                // none.
                SettingsFragment.manualLocationPref?.summary = App.locator.getStateCore(context).engine.locationHolder.currentLocation?.name ?: ""

                val parallaxPref = SettingsFragment.screenParallaxPref
                val autoScrollPref = SettingsFragment.autoScrollPref
                // Auto scroll is offered only while screen parallax is unchecked.
                if (parallaxPref != null && autoScrollPref != null) {
                    autoScrollPref.isEnabled = !parallaxPref.isChecked
                }

                // The parallax position is enabled only when both parallax and auto scroll are
                // unchecked. With parallax off and auto scroll on, it is disabled.
                if (autoScrollPref != null && SettingsFragment.screenParallaxPositionPref != null) {
                    SettingsFragment.screenParallaxPositionPref!!.isEnabled =
                            !SettingsFragment.screenParallaxPref!!.isChecked && !autoScrollPref.isChecked
                }

                // Builds "temperature, speed, pressure". For example, a true temperature flag,
                // speed 1 and pressure 0 give the celsius, mph and hPa strings joined by ", ".
                SettingsFragment.weatherUnitsPref?.let { weatherUnitsPref ->
                    var weatherUnits =
                            if (AppSettings.weatherUnitsTemperature) {
                                context.getString(R.string.weather_units_temperature_celsius)
                            } else {
                                context.getString(R.string.weather_units_temperature_fahrenheit)
                            }

                    weatherUnits += ", "

                    // Speed code 0 gives m/s, 1 gives mph, and every other value gives km/h.
                    weatherUnits = if (AppSettings.weatherUnitsSpeed == 0) {
                        weatherUnits + context.getString(R.string.mps)
                    } else if (AppSettings.weatherUnitsSpeed == 1) {
                        weatherUnits + context.getString(R.string.mph)
                    } else {
                        weatherUnits + context.getString(R.string.kmph)
                    }

                    weatherUnits += ", "
                    // Pressure code 1 gives mmHg, 0 gives hPa, 2 gives inHg, and any other value
                    // gives mb.
                    weatherUnits = if (AppSettings.weatherUnitsPressure == 1) {
                        weatherUnits + context.getString(R.string.mmHg)
                    } else if (AppSettings.weatherUnitsPressure == 0) {
                        weatherUnits + context.getString(R.string.hPa)
                    } else if (AppSettings.weatherUnitsPressure == 2) {
                        weatherUnits + context.getString(R.string.inHg)
                    } else {
                        weatherUnits + context.getString(R.string.mb)
                    }

                    weatherUnitsPref.summary = weatherUnits
                }

                SettingsFragment.manualSunPref?.let { manualSunPref ->
                    val manualSun = AppSettings.manualDisplaySun
                    // A negative value keeps the bare title with no direction or angle.
                    if (manualSun < 0) {
                        manualSunPref.title = context.getString(R.string.manual_display_sun_title)
                    } else {
                        // The first half of the range is the rising sun, the second half the setting sun
                        val angle: Int
                        var rising = false
                        // Exactly 0.5 takes the rising branch. In both branches toInt truncates
                        // toward zero, so 37.9 becomes 37 and -37.9 becomes -37.
                        if (manualSun > 0.5f) {
                            val result = WallpaperUtils.lerpWithRange(AppSettings.maxSunAngle, -AppSettings.maxSunAngle, manualSun, 0.5f, 1.0f)
                            angle = result.toInt()
                        } else {
                            rising = true
                            val result = WallpaperUtils.lerpWithRange(-AppSettings.maxSunAngle, AppSettings.maxSunAngle, manualSun, 0.0f, 0.5f)
                            angle = result.toInt()
                        }
                        // Appends an up arrow when rising or a down arrow when setting, then the
                        // angle and a degree sign, for example " (↑37°)".
                        manualSunPref.title = context.getString(R.string.manual_display_sun_title) + " (" + (if (rising) "\u2191" else "\u2193") + angle + "\u00b0)"
                    }
                }
            } catch (e: Exception) {
                // An exception from any step is only logged, and the steps after it are skipped
                // for this refresh.
                e.printStackTrace()
            }
        }
    }
}
