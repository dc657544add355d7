/*
 * Keeps the app's settings in step between the default SharedPreferences store and the in-memory
 * AppSettings fields, and loads remote ad settings. initPreferences must run first because every
 * other method reads the shared preferences field. applyChangedSetting is called with a changed
 * key, or with an empty key to reload everything. For each setting it reads the stored value,
 * falling back to the current AppSettings value, and for slider settings it converts between a
 * stored 0..100 integer and a float range. fetchRemoteConfig starts a Firebase Remote Config
 * fetch, and applyRemoteConfig copies the fetched ad values into AppSettings.
 */
package ru.dorveto.livewallpapers.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.activities.SettingsFragment
import ru.dorveto.livewallpapers.remote.WidgetUpdater

/**
 * Singleton, so one preferences handle and one set of conversion rules is shared by the settings
 * screen, the remote service and the notification code.
 */
@Suppress("unused", "UNUSED_PARAMETER")
object AppPrefs {

    /**
     * Assigned only by initPreferences; reading it earlier throws
     * UninitializedPropertyAccessException, so initPreferences has to run before any getter,
     * setter or applyChangedSetting.
     */
    lateinit var preferences: SharedPreferences

    fun initPreferences(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Each setting block runs only when key is empty or equals that setting's resource key, so an
     * empty key reloads every setting and a null key reloads none. Each stored read falls back to
     * the current AppSettings value, so a missing entry leaves the field unchanged. Any exception,
     * for example a stored string that is not a number or an entry stored under another type,
     * lands in the catch block and wipes every preference.
     */
    fun applyChangedSetting(key: String?, context: Context) {
        try {
            // Scratch holders for the current AppSettings value, passed as the read default so an
            // absent preference keeps what is already in memory.
            var b: Boolean
            var s: String?

            // License key
            val licensedKey = context.getString(R.string.licensed_key)
            b = AppSettings.licensed
            // Example: key "" or the licensed key reloads AppSettings.licensed, while any other
            // non-null key skips this block and moves on to the next comparison.
            if (key != null && (key.isEmpty() || key == licensedKey)) {
                AppSettings.licensed = preferences.getBoolean(licensedKey, b)
            }

            // Tutorial LWP
            val tutorialFreeLwpKey = context.getString(R.string.tutorial_free_lwp_key)
            b = AppSettings.tutorialFreeLwp
            if (key != null && (key.isEmpty() || key == tutorialFreeLwpKey)) {
                AppSettings.tutorialFreeLwp = preferences.getBoolean(tutorialFreeLwpKey, b)
            }

            // Tutorial scenes
            val tutorialScenesKey = context.getString(R.string.tutorial_scenes_key)
            b = AppSettings.tutorialScenes
            if (key != null && (key.isEmpty() || key == tutorialScenesKey)) {
                AppSettings.tutorialScenes = preferences.getBoolean(tutorialScenesKey, b)
            }

            // Dark Sky API key
            val darkSkyApiKeyKey = context.getString(R.string.dark_sky_api_key_key)
            s = AppSettings.darkSkyApiKey
            // The stored key is applied only while the in-memory key is non-null, because the
            // non-null current value doubles as the read default.
            if (key != null && (key.isEmpty() || key == darkSkyApiKeyKey) && s != null) {
                AppSettings.darkSkyApiKey = preferences.getString(darkSkyApiKeyKey, s)
            }

            // Weather Undeground API key
            val weatherUndergroundApiKeyKey = context.getString(R.string.weather_underground_api_key_key)
            s = AppSettings.weatherUndergroundApiKey
            if (key != null && (key.isEmpty() || key == weatherUndergroundApiKeyKey) && s != null) {
                AppSettings.weatherUndergroundApiKey = preferences.getString(weatherUndergroundApiKeyKey, s)
            }

            // Open settings mode
            val openSettingsModeKey = context.getString(R.string.open_settings_mode_key)
            var openSettingsMode = AppSettings.openSettingsMode.toString()
            if (key != null && (key.isEmpty() || key == openSettingsModeKey)) {
                // List-style settings are stored as strings, so the value is parsed with toInt; a
                // null or non-numeric entry throws and sends control to the catch block, which
                // clears all preferences.
                AppSettings.openSettingsMode = preferences.getString(openSettingsModeKey, openSettingsMode)!!.toInt()
            }

            // Use device timezone
            val useDefaultTimezoneKey = context.getString(R.string.use_default_timezone_key)
            b = AppSettings.useDefaultTimezone
            if (key != null && (key.isEmpty() || key == useDefaultTimezoneKey)) {
                AppSettings.useDefaultTimezone = preferences.getBoolean(useDefaultTimezoneKey, b)
            }

            // Use notification
            val useNotificationKey = context.getString(R.string.use_notification_key)
            b = AppSettings.useNotification
            if (key != null && (key.isEmpty() || key == useNotificationKey)) {
                AppSettings.useNotification = preferences.getBoolean(useNotificationKey, b)
            }

            // Notification background
            val notificationBackgroundKey = context.getString(R.string.notification_background_key)
            val notificationBackground = AppSettings.notificationBackground
            if (key != null && (key.isEmpty() || key == notificationBackgroundKey)) {
                // NotificationConfigActivity stores it as a float
                AppSettings.notificationBackground = preferences.getFloat(notificationBackgroundKey, notificationBackground)
            }

            // Wallpaper season
            val seasonKey = context.getString(R.string.season_key)
            var season = AppSettings.season.toString()
            if (key != null && (key.isEmpty() || key == seasonKey)) {
                AppSettings.season = preferences.getString(seasonKey, season)!!.toInt()
            }

            // FPS percent
            val fpsKey = context.getString(R.string.fps_key)
            // Each slider is stored as an integer from 0 to 100 and mapped to a float range, here
            // 30 to 60. The same bounds must be used in lerpWithRange and scaleSlider so a value
            // written on first run reads back as the same setting.
            var fpsMaxValue = 60f
            var fpsMinValue = 30f
            var default = AppSettings.fps
            if (key != null && (key.isEmpty() || key == fpsKey)) {
                var value = WallpaperUtils.lerpWithRange(0f, 100f, default, fpsMinValue, fpsMaxValue)
                // First run for this key: the current in-memory value is turned into a slider
                // integer and saved, and the in-memory value stays as it was instead of being
                // re-derived from the rounded integer.
                if (!preferences.contains(fpsKey)) {
                    preferences.edit().putInt(fpsKey, value.toInt()).apply()
                    AppSettings.fps = default
                } else {
                    // Later runs take the stored integer as the source of truth and map it back
                    // into the 30..60 range through scaleSlider.
                    AppSettings.fps = scaleSlider(fpsMinValue, fpsMaxValue, preferences.getInt(fpsKey, value.toInt()))
                }
            }

            // Brightness
            val brightnessKey = context.getString(R.string.brightness_key)
            var brightnessMaxValue = 1f
            var brightnessMinValue = 0.7f
            var brightness = AppSettings.brightness
            if (key != null && (key.isEmpty() || key == brightnessKey)) {
                var value = WallpaperUtils.lerpWithRange(0f, 100f, brightness, brightnessMinValue, brightnessMaxValue)
                if (!preferences.contains(brightnessKey)) {
                    preferences.edit().putInt(brightnessKey, value.toInt()).apply()
                    AppSettings.brightness = brightness
                } else {
                    AppSettings.brightness = scaleSlider(brightnessMinValue, brightnessMaxValue, preferences.getInt(brightnessKey, value.toInt()))
                }
            }

            // Blackout
            val blackoutKey = context.getString(R.string.blackout_key)
            var blackoutMinValue = 0f
            var blackoutMaxValue = 0.75f
            var blackout = AppSettings.blackout
            if (key != null && (key.isEmpty() || key == blackoutKey)) {
                var value = WallpaperUtils.lerpWithRange(0f, 100f, blackout, blackoutMinValue, blackoutMaxValue)
                if (!preferences.contains(blackoutKey)) {
                    preferences.edit().putInt(blackoutKey, value.toInt()).apply()
                    AppSettings.blackout = blackout
                } else {
                    // The extra 0.5 is the curve degree passed to interpolateCurve, so stored
                    // slider positions are not spread evenly across 0 to 0.75 the way they are
                    // with the default degree of 1.
                    AppSettings.blackout = scaleSlider(blackoutMinValue, blackoutMaxValue, preferences.getInt(blackoutKey, value.toInt()), 0.5f)
                }
            }

            // Volume
            val volumeKey = context.getString(R.string.sounds_volume_key)
            var volume = AppSettings.soundsVolume
            if (key != null && (key.isEmpty() || key == volumeKey)) {
                val value = WallpaperUtils.lerpWithRange(0f, 100f, volume, 0f, 1f)
                if (!preferences.contains(volumeKey)) {
                    preferences.edit().putInt(volumeKey, value.toInt()).apply()
                    AppSettings.soundsVolume = volume
                } else {
                    AppSettings.soundsVolume = scaleSlider(0f, 1f, preferences.getInt(volumeKey, value.toInt()))
                }
            }

            // Live wallpaper volume
            val volumeLwpKey = context.getString(R.string.sounds_volume_lwp_key)
            var volumeLwp = AppSettings.soundsVolumeLwp
            if (key != null && (key.isEmpty() || key == volumeLwpKey)) {
                val value = WallpaperUtils.lerpWithRange(0f, 100f, volumeLwp, 0f, 1f)
                if (!preferences.contains(volumeLwpKey)) {
                    preferences.edit().putInt(volumeLwpKey, value.toInt()).apply()
                    AppSettings.soundsVolumeLwp = volumeLwp
                } else {
                    AppSettings.soundsVolumeLwp = scaleSlider(0f, 1f, preferences.getInt(volumeLwpKey, value.toInt()))
                }
            }

            // Weather update interval
            val weatherUpdateIntervalKey = context.getString(R.string.weather_update_interval_key)
            // The interval has no in-memory fallback; when nothing is stored it is read as "0".
            val weatherUpdateInterval = "0"
            if (key != null && (key.isEmpty() || key == weatherUpdateIntervalKey)) {
                val interval = preferences.getString(weatherUpdateIntervalKey, weatherUpdateInterval)
                // Stored choice "0" gives 1800000, "1" gives 3600000, and any other string, for
                // example "2", falls to else and gives 7200000.
                when (interval) {
                    "0" -> {
                        AppSettings.weatherUpdateInterval = 1800000
                    }
                    "1" -> {
                        AppSettings.weatherUpdateInterval = 3600000
                    }
                    else -> {
                        AppSettings.weatherUpdateInterval = 7200000
                    }
                }
            }

            // Sun display position percent
            val manualDisplaySunKey = context.getString(R.string.manual_display_sun_key)
            val manualDisplaySunKeyAuto = manualDisplaySunKey + "_auto"
            val manualDisplaySunDefault = AppSettings.manualDisplaySun
            // Two keys drive this setting: the position slider and its "_auto" switch, so a change
            // to either one re-evaluates the pair.
            if (key != null && (key.isEmpty() || key == manualDisplaySunKey || key == manualDisplaySunKeyAuto)) {
                // The auto flag defaults to true when the current value is the -1 marker. Auto
                // mode stores -1; otherwise the 0..100 integer is scaled to 0..1. Example: a
                // current value of 0.35 gives a fallback integer of 35.
                val autoDetectPosition = preferences.getBoolean(manualDisplaySunKeyAuto, manualDisplaySunDefault == -1f)
                if (autoDetectPosition) {
                    AppSettings.manualDisplaySun = -1f
                } else {
                    // scaleValue is used directly here; it gives the same result as scaleSlider.
                    AppSettings.manualDisplaySun = scaleValue(0f, 1f, preferences.getInt(manualDisplaySunKey, (manualDisplaySunDefault * 100f).toInt()))
                }
            }

            // Cloud display position percent
            val manualDisplayCloudKey = context.getString(R.string.manual_display_cloud_key)
            val manualDisplayCloudKeyAuto = manualDisplayCloudKey + "_auto"
            val manualDisplayCloudDefault = AppSettings.manualDisplayCloud
            if (key != null && (key.isEmpty() || key == manualDisplayCloudKey || key == manualDisplayCloudKeyAuto)) {
                val autoDetectPosition = preferences.getBoolean(manualDisplayCloudKeyAuto, manualDisplayCloudDefault == -1f)
                if (autoDetectPosition) {
                    AppSettings.manualDisplayCloud = -1f
                } else {
                    AppSettings.manualDisplayCloud = scaleValue(0f, 1f, preferences.getInt(manualDisplayCloudKey, (manualDisplayCloudDefault * 100f).toInt()))
                }
            }

            // Fog display position percent
            val manualDisplayFogKey = context.getString(R.string.manual_display_fog_key)
            val manualDisplayFogKeyAuto = manualDisplayFogKey + "_auto"
            val manualDisplayFogDefault = AppSettings.manualDisplayFog
            if (key != null && (key.isEmpty() || key == manualDisplayFogKey || key == manualDisplayFogKeyAuto)) {
                val autoDetectPosition = preferences.getBoolean(manualDisplayFogKeyAuto, manualDisplayFogDefault == -1f)
                if (autoDetectPosition) {
                    AppSettings.manualDisplayFog = -1f
                } else {
                    AppSettings.manualDisplayFog = scaleValue(0f, 1f, preferences.getInt(manualDisplayFogKey, (manualDisplayFogDefault * 100f).toInt()))
                }
            }

            // Forecast precipitation type
            val precipitationTypeKey = context.getString(R.string.precipitation_type_key)
            val precipitationTypeDefault = AppSettings.precipitationType.toString()
            // The stored string is parsed as an integer; a non-numeric entry throws and the catch
            // block clears all preferences.
            if (key != null && (key.isEmpty() || key == precipitationTypeKey) && precipitationTypeDefault != null) {
                AppSettings.precipitationType = preferences.getString(precipitationTypeKey, precipitationTypeDefault)!!.toInt()
            }

            // Forecast precipitation intensity percent
            val precipitationIntensityKey = context.getString(R.string.precipitation_intensity_key)
            val precipitationIntensityDefault = AppSettings.precipitationIntensity
            if (key != null && (key.isEmpty() || key == precipitationIntensityKey)) {
                val default = WallpaperUtils.lerpWithRange(0f, 100f, precipitationIntensityDefault, 0f, 1f)
                if (!preferences.contains(precipitationIntensityKey)) {
                    preferences.edit().putInt(precipitationIntensityKey, default.toInt()).apply()
                    AppSettings.precipitationIntensity = precipitationIntensityDefault
                } else {
                    AppSettings.precipitationIntensity = scaleSlider(0f, 1f, preferences.getInt(precipitationIntensityKey, default.toInt()))
                }
            }

            // Screen parallax flag
            val screenParallaxKey = context.getString(R.string.screen_parallax_key)
            val screenParallaxDefault = AppSettings.screenParallax
            if (key != null && (key.isEmpty() || key == screenParallaxKey)) {
                AppSettings.screenParallax = preferences.getBoolean(screenParallaxKey, screenParallaxDefault)
            }

            // Screen move speed parallax
            val screenMoveSpeedKey = context.getString(R.string.screen_move_speed_key)
            val screenMoveSpeedDefault = AppSettings.screenMoveSpeed
            if (key != null && (key.isEmpty() || key == screenMoveSpeedKey)) {
                // The range is passed with the larger bound first (110 to 8), and the read-back
                // uses the same order with degree 2, so the stored integer and this float stay
                // consistent.
                var value = WallpaperUtils.lerpWithRange(0f, 100f, screenMoveSpeedDefault, 110f, 8f)
                if (!preferences.contains(screenMoveSpeedKey)) {
                    preferences.edit().putInt(screenMoveSpeedKey, value.toInt()).apply()
                    AppSettings.screenMoveSpeed = screenMoveSpeedDefault
                } else {
                    AppSettings.screenMoveSpeed = scaleSlider(110f, 8f, preferences.getInt(screenMoveSpeedKey, value.toInt()), 2f)
                }
            }

            // Screen parallax alternative mode
            val screenParallaxAlternativeKey = context.getString(R.string.screen_parallax_alternative_key)
            val screenParallaxAlternativeDefault = AppSettings.screenParallaxAlternative
            if (key != null && (key.isEmpty() || key == screenParallaxAlternativeKey)) {
                AppSettings.screenParallaxAlternative = preferences.getBoolean(screenParallaxAlternativeKey, screenParallaxAlternativeDefault)
            }

            // Automatic scroll
            val autoScrollKey = context.getString(R.string.auto_scroll_key)
            val autoScrollDefault = AppSettings.autoScroll
            if (key != null && (key.isEmpty() || key == autoScrollKey)) {
                AppSettings.autoScroll = preferences.getBoolean(autoScrollKey, autoScrollDefault)
            }

            // Screen parallax position
            val screenParallaxPositionKey = context.getString(R.string.screen_parallax_position_key)
            val screenParallaxPositionDefault = AppSettings.screenParallaxPosition
            if (key != null && (key.isEmpty() || key == screenParallaxPositionKey)) {
                val value = WallpaperUtils.lerpWithRange(0f, 100f, screenParallaxPositionDefault, 0f, 1f)
                if (!preferences.contains(screenParallaxPositionKey)) {
                    preferences.edit().putInt(screenParallaxPositionKey, value.toInt()).apply()
                    AppSettings.screenParallaxPosition = screenParallaxPositionDefault
                } else {
                    AppSettings.screenParallaxPosition = scaleSlider(0f, 1f, preferences.getInt(screenParallaxPositionKey, value.toInt()))
                }
            }

            // Accelerometer power
            val accelerometrPowerKey = context.getString(R.string.accelerometr_power_key)
            val accelerometrPowerDefault = AppSettings.accelerometrPower
            if (key != null && (key.isEmpty() || key == accelerometrPowerKey)) {
                // The upper bound here is 0.5 rather than 1, and the read-back uses degree 2.
                val value = WallpaperUtils.lerpWithRange(0f, 100f, accelerometrPowerDefault, 0f, 0.5f)
                if (!preferences.contains(accelerometrPowerKey)) {
                    preferences.edit().putInt(accelerometrPowerKey, value.toInt()).apply()
                    AppSettings.accelerometrPower = accelerometrPowerDefault
                } else {
                    AppSettings.accelerometrPower = scaleSlider(0f, 0.5f, preferences.getInt(accelerometrPowerKey, value.toInt()), 2f)
                }
            }

            // Accelerometer speed
            val accelerometrSpeedKey = context.getString(R.string.accelerometr_speed_key)
            val accelerometrSpeedDefault = AppSettings.accelerometrSpeed
            if (key != null && (key.isEmpty() || key == accelerometrSpeedKey)) {
                // As with the move speed, the range 29 to 10 is passed with the larger bound
                // first, and the read-back uses degree 0.5.
                val value = WallpaperUtils.lerpWithRange(0f, 100f, accelerometrSpeedDefault, 29f, 10f)
                if (!preferences.contains(accelerometrSpeedKey)) {
                    preferences.edit().putInt(accelerometrSpeedKey, value.toInt()).apply()
                    AppSettings.accelerometrSpeed = accelerometrSpeedDefault
                } else {
                    val newValue = preferences.getInt(accelerometrSpeedKey, value.toInt())
                    AppSettings.accelerometrSpeed = scaleSlider(29f, 10f, newValue, 0.5f)
                }
            }

            // Weather units temperature
            val weatherUnitsTemperatureKey = context.getString(R.string.weather_units_temperature_key)
            // The boolean is stored as a list string: true is kept as "0" and false as "1". For
            // example, stored "1" reads back as false.
            val weatherUnitsTemperature = if (AppSettings.weatherUnitsTemperature) "0" else "1"
            if (key != null && (key.isEmpty() || key == weatherUnitsTemperatureKey)) {
                AppSettings.weatherUnitsTemperature = preferences.getString(weatherUnitsTemperatureKey, weatherUnitsTemperature) == "0"
            }

            // Weather units speed
            val weatherUnitsSpeedKey = context.getString(R.string.weather_units_speed_key)
            val weatherUnitsSpeedDefault = AppSettings.weatherUnitsSpeed.toString()
            if (key != null && (key.isEmpty() || key == weatherUnitsSpeedKey)) {
                AppSettings.weatherUnitsSpeed = preferences.getString(weatherUnitsSpeedKey, weatherUnitsSpeedDefault)!!.toInt()
            }

            // Weather units pressure
            val weatherUnitsPressureKey = context.getString(R.string.weather_units_pressure_key)
            val weatherUnitsPressureDefault = AppSettings.weatherUnitsPressure.toString()
            if (key != null && (key.isEmpty() || key == weatherUnitsPressureKey)) {
                AppSettings.weatherUnitsPressure = preferences.getString(weatherUnitsPressureKey, weatherUnitsPressureDefault)!!.toInt()
            }

            // The object toggles below follow the plain boolean pattern, with the current
            // AppSettings value as the fallback.
            val settingsObjectsSunglareKey = context.getString(R.string.settings_objects_sunglare_key)
            val settingsObjectsSunglareDefault = AppSettings.objectsSunglare
            if (key != null && (key.isEmpty() || key == settingsObjectsSunglareKey)) {
                AppSettings.objectsSunglare = preferences.getBoolean(settingsObjectsSunglareKey, settingsObjectsSunglareDefault)
            }

            val settingsObjectsBalloonKey = context.getString(R.string.settings_objects_balloon_key)
            val settingsObjectsBalloonDefault = AppSettings.objectsBalloon
            if (key != null && (key.isEmpty() || key == settingsObjectsBalloonKey)) {
                AppSettings.objectsBalloon = preferences.getBoolean(settingsObjectsBalloonKey, settingsObjectsBalloonDefault)
            }

            val settingsObjectsRaindropsKey = context.getString(R.string.settings_objects_raindrops_key)
            val settingsObjectsRaindropsDefault = AppSettings.objectsRaindrops
            if (key != null && (key.isEmpty() || key == settingsObjectsRaindropsKey)) {
                AppSettings.objectsRaindrops = preferences.getBoolean(settingsObjectsRaindropsKey, settingsObjectsRaindropsDefault)
            }

            val settingsObjectsBirdsKey = context.getString(R.string.settings_objects_birds_key)
            val settingsObjectsBirdsDefault = AppSettings.objectsBirds
            if (key != null && (key.isEmpty() || key == settingsObjectsBirdsKey)) {
                AppSettings.objectsBirds = preferences.getBoolean(settingsObjectsBirdsKey, settingsObjectsBirdsDefault)
            }

            val settingsObjectsRainbowKey = context.getString(R.string.settings_objects_rainbow_key)
            val settingsObjectsRainbowDefault = AppSettings.objectsRainbow
            if (key != null && (key.isEmpty() || key == settingsObjectsRainbowKey)) {
                AppSettings.objectsRainbow = preferences.getBoolean(settingsObjectsRainbowKey, settingsObjectsRainbowDefault)
            }

            val settingsObjectsSantaKey = context.getString(R.string.settings_objects_santa_key)
            val settingsObjectsSantaDefault = AppSettings.objectsSanta
            if (key != null && (key.isEmpty() || key == settingsObjectsSantaKey)) {
                AppSettings.objectsSanta = preferences.getBoolean(settingsObjectsSantaKey, settingsObjectsSantaDefault)
            }

            val settingsObjectsGarlandKey = context.getString(R.string.settings_objects_garland_key)
            // The garland setting is a list choice stored as a string and parsed as an integer,
            // unlike the boolean object toggles around it.
            val settingsObjectsGarlandDefault = AppSettings.objectsGarland.toString()
            if (key != null && (key.isEmpty() || key == settingsObjectsGarlandKey)) {
                AppSettings.objectsGarland = preferences.getString(settingsObjectsGarlandKey, settingsObjectsGarlandDefault)!!.toInt()
            }

            // Leaves
            val settingsObjectsLeavesKey = context.getString(R.string.settings_objects_leaves_key)
            var settingsObjectsLeaves = AppSettings.objectsLeaves
            if (key != null && (key.isEmpty() || key == settingsObjectsLeavesKey)) {
                // Particle amounts share the 0 to 1.5 range, so a stored 100 maps to the top of
                // the range, 1.5, with the default degree.
                val value = WallpaperUtils.lerpWithRange(0f, 100f, settingsObjectsLeaves, 0f, 1.5f)
                if (!preferences.contains(settingsObjectsLeavesKey)) {
                    preferences.edit().putInt(settingsObjectsLeavesKey, value.toInt()).apply()
                    AppSettings.objectsLeaves = settingsObjectsLeaves
                } else {
                    AppSettings.objectsLeaves = scaleSlider(0f, 1.5f, preferences.getInt(settingsObjectsLeavesKey, value.toInt()))
                }
            }

            // Fluff
            val settingsObjectsFluffKey = context.getString(R.string.settings_objects_fluff_key)
            var settingsObjectsFluff = AppSettings.objectsFluff
            if (key != null && (key.isEmpty() || key == settingsObjectsFluffKey)) {
                val value = WallpaperUtils.lerpWithRange(0f, 100f, settingsObjectsFluff, 0f, 1.5f)
                if (!preferences.contains(settingsObjectsFluffKey)) {
                    preferences.edit().putInt(settingsObjectsFluffKey, value.toInt()).apply()
                    AppSettings.objectsFluff = settingsObjectsFluff
                } else {
                    AppSettings.objectsFluff = scaleSlider(0f, 1.5f, preferences.getInt(settingsObjectsFluffKey, value.toInt()))
                }
            }

            // Fireflies
            val settingsObjectsFirefliesKey = context.getString(R.string.settings_objects_fireflies_key)
            var settingsObjectsFireflies = AppSettings.objectsFireflies
            if (key != null && (key.isEmpty() || key == settingsObjectsFirefliesKey)) {
                val value = WallpaperUtils.lerpWithRange(0f, 100f, settingsObjectsFireflies, 0f, 1.5f)
                if (!preferences.contains(settingsObjectsFirefliesKey)) {
                    preferences.edit().putInt(settingsObjectsFirefliesKey, value.toInt()).apply()
                    AppSettings.objectsFireflies = settingsObjectsFireflies
                } else {
                    AppSettings.objectsFireflies = scaleSlider(0f, 1.5f, preferences.getInt(settingsObjectsFirefliesKey, value.toInt()))
                }
            }

            // Weather source
            val weatherSourceKey = context.getString(R.string.weather_source_key)
            val weatherSourceDefault = AppSettings.weatherSource
            if (key != null && (key.isEmpty() || key == weatherSourceKey)) {
                // Stored as an int, not a string; setWeatherSource writes this key with putInt.
                AppSettings.weatherSource = preferences.getInt(weatherSourceKey, weatherSourceDefault)
            }

            // Refresh notification and widget
            if (key == context.getString(R.string.use_notification_key)
                    || key == context.getString(R.string.notification_background_key)
                    || key == context.getString(R.string.weather_units_temperature_key)
                    || key == context.getString(R.string.weather_units_speed_key)
                    || key == context.getString(R.string.weather_units_pressure_key)
                    || key == context.getString(R.string.use_default_timezone_key)) {
                // The refresh runs only when the key exactly matches one of these six settings. An
                // empty key or a null key reloads or skips the values but never refreshes the
                // remote service.
                App.locator.getRemoteService().refresh(context)
            }

            // Reached by every call that does not throw, including a null key, so the changed flag
            // and the summaries refresh happen even when no setting was read.
            AppSettings.settingsChanged = true
            SettingsFragment.refreshSummaries(context)
        } catch (e: Exception) {
            // On any failure, every stored preference is erased, not just the faulty one; the next
            // load then finds keys missing and reseeds the sliders from the AppSettings values.
            // The changed flag and the summaries refresh are skipped on this path.
            val clearEditor = preferences.edit()
            clearEditor.clear()
            clearEditor.apply()

            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when no time has been stored.
     */
    fun getAdLastShowTime(context: Context): Long {
        return preferences.getLong(context.getString(R.string.ad_last_show_time_key), 0)
    }

    /**
     * Returns 0 when the key is absent.
     */
    fun getAdLastShowLaunchCount(context: Context): Int {
        return preferences.getInt(context.getString(R.string.ad_last_show_launch_count_key), 0)
    }

    /**
     * Returns 0 before any launch has been counted.
     */
    fun getLaunchCount(context: Context): Int {
        return preferences.getInt(context.getString(R.string.launch_count_key), 0)
    }

    /**
     * Defaults to false, so the rate message counts as not dismissed until setRateMessageDismissed
     * stores true.
     */
    fun isRateMessageDismissed(context: Context): Boolean {
        return preferences.getBoolean(context.getString(R.string.dont_show_rate_message_key), false)
    }

    fun setRateMessageDismissed(context: Context, dismissed: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(context.getString(R.string.dont_show_rate_message_key), dismissed)
        editor.apply()
    }

    /**
     * Marks the given name by storing true under "slct_" plus the name; the flag is never reset
     * here.
     */
    fun setSlctFlag(context: Context, name: String) {
        val editor = preferences.edit()
        editor.putBoolean("slct_" + name, true)
        editor.apply()
    }

    /**
     * Source 0 stores only the source id. Sources 1 and 2 also store the given key under the
     * matching service key. Any other number writes nothing but still commits and updates the
     * notification.
     */
    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun setWeatherSource(weatherSource: Int, key: String, context: Context) {
        val editor = preferences.edit()
        when (weatherSource) {
            0 -> {
                editor.putInt(context.getString(R.string.weather_source_key), weatherSource)
            }
            1 -> {
                editor.putString(context.getString(R.string.dark_sky_api_key_key), key)
                editor.putInt(context.getString(R.string.weather_source_key), weatherSource)
            }
            2 -> {
                editor.putString(context.getString(R.string.weather_underground_api_key_key), key)
                editor.putInt(context.getString(R.string.weather_source_key), weatherSource)
            }
        }

        // commit writes synchronously and returns before updateNotification runs; the lint
        // annotation above silences the warning about using commit instead of apply.
        editor.commit()
        App.locator.getNotificationService().updateNotification(context)
    }

    /**
     * Settings and in-app defaults are set on the shared Remote Config instance before fetch, so
     * values the server does not return come from remote_config_defaults.
     */
    fun fetchRemoteConfig(context: Activity) {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()

        firebaseRemoteConfig.setConfigSettings(configSettings)

        // set in-app defaults
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

        // Developer mode is switched off in the settings just built, so in practice the fetch
        // allows cached values up to 3600 seconds old.
        var cacheExpiration: Long = 3600 // 1 hour in seconds.
        // In developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (firebaseRemoteConfig.info.configSettings.isDeveloperModeEnabled) {
            cacheExpiration = 0
        }

        // Registering with the activity scopes the completion listener to that activity's
        // lifecycle under the Task API.
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(context, RemoteConfigListener(firebaseRemoteConfig))
    }

    /**
     * Maps a 0..100 slider integer onto min..max through interpolateCurve. A degree of 1 is the
     * default, and the other degrees used in this object are 0.5 and 2.
     */
    private fun scaleValue(min: Float, max: Float, default: Int, degree: Float = 1f): Float {
        return WallpaperUtils.interpolateCurve(min, max, default.toFloat(), 0f, 100f, degree)
    }

    private fun scaleSlider(min: Float, max: Float, default: Int, degree: Float = 1f): Float {
        return scaleValue(min, max, default, degree)
    }

    /**
     * Returns 1 when the text cannot be parsed: "0.5" gives 0.5 and "abc" gives 1.
     */
    fun parseFloatOrDefault(value: String): Float {
        var result = 1f
        try {
            result = value.toFloat()
        } catch (ignored: Exception) {
        }
        return result
    }

    /**
     * Copies the ad values and the default wallpaper name from the given config into AppSettings.
     * Keys the fetched config lacks resolve to the in-app defaults registered in fetchRemoteConfig
     * on the same instance.
     */
    fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        // ad_interval
        AppSettings.adInterval = remoteConfig.getLong("ad_interval")

        // ad_on_create_percent
        AppSettings.adOnCreatePercent = remoteConfig.getDouble("ad_on_create_percent")

        // ad_first_launch_count
        AppSettings.adFirstLaunchCount = remoteConfig.getLong("ad_first_launch_count")

        // ad_frequency
        AppSettings.adFrequency = remoteConfig.getLong("ad_frequency")

        AppSettings.defaultLwp = remoteConfig.getString("default_lwp")
    }
}
