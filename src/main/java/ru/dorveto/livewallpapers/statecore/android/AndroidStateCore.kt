/*
 * Builds the Android-side services (analytics, scene store, refresh scheduler, state engine,
 * billing, ads) and drives them on scene loads and on every frame. A caller must invoke register
 * to listen for preference changes and start loading, and stop to end tracking. loadInfo reacts to
 * a load result code: on an error it falls back to the default scene and notifies the InfoListener
 * when the active scene changes. onFrame fills the State, advances the day-night transition and
 * parallax, and may ask for the detail screen. UI work goes through a main-looper handler with an
 * Int code: 0 opens the detail screen and 1 shows an error toast.
 */
package ru.dorveto.livewallpapers.statecore.android

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.preference.PreferenceManager
import timber.log.Timber
import com.badlogic.gdx.math.Vector3
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.AdGate
import ru.dorveto.livewallpapers.ads.InfoListener
import ru.dorveto.livewallpapers.callbacks.TimeBase
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.ui.activities.TutorialFreeActivity
import ru.dorveto.livewallpapers.render.ParallaxController
import ru.dorveto.livewallpapers.statecore.DayNightTransition
import ru.dorveto.livewallpapers.statecore.StateManager
import ru.dorveto.livewallpapers.statecore.WallpaperStateManager
import ru.dorveto.livewallpapers.statecore.android.ads.AdFrequencyCondition
import ru.dorveto.livewallpapers.statecore.android.ads.InterstitialAdController
import ru.dorveto.livewallpapers.statecore.android.location.GeocoderLocationProvider
import ru.dorveto.livewallpapers.statecore.android.location.GpsLocationTracker
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState

class AndroidStateCore(val context: Context) : TimeBase(), SharedPreferences.OnSharedPreferenceChangeListener {
    private var analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    val translation = AndroidTranslation()
    val sceneStore = WallpaperStateManager(context, analytics)
    val refresher: RefreshScheduler = RefreshScheduler(context)
    private val dayNightTransition = DayNightTransition(refresher)
    val engine = StateManager(context, refresher, GeocoderLocationProvider(context), GpsLocationTracker(context))
    /**
     * Bound to the main looper, so the toast and the activity start run on the main thread
     * whichever thread posts the message.
     */
    private var handler: Handler = MessageHandler(this, Looper.getMainLooper())
    val billing = PurchaseHelper(context, sceneStore)
    val worker = PurchaseWorker(billing)
    val adGate: AdGate = InterstitialAdController(context, AdFrequencyCondition(context, sceneStore))

    init {
        // Runs once per instance and subscribes to the "all" topic plus a topic named after the
        // device language, such as "fr".
        Timber.d("token = %s", FirebaseInstanceId.getInstance().token)
        analytics.setUserProperty("appLanguage", Locale.getDefault().language)
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        FirebaseMessaging.getInstance().subscribeToTopic(Locale.getDefault().language)
    }

    fun register() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // The listener is registered before loading starts, so setting changes made during the
        // load are still applied.
        sharedPref.registerOnSharedPreferenceChangeListener(this)
        AppPrefs.applyChangedSetting("", context)
        // The cached state is loaded first, so there is something to show before the background
        // load finishes.
        engine.loadFromCache()
        engine.startBackgroundLoad()
    }

    override fun loadInfo(code: Int, info: LWPInfo?, liveWallpaperEngine: InfoListener) {
        // The refresh and the billing check run for every result code, including codes that
        // neither branch handles.
        refresher.update()
        sceneStore.checkBilling()
        when (code) {
            SUCCESS -> {
                liveWallpaperEngine.onInfoChanged(sceneStore.info)
            }
            LOADING_ERROR -> {
                Timber.d("loadingError!!")
                sceneStore.resetToDefault()
                if (info != null) info.delete(true)
                // Code 1 makes MessageHandler show the error toast.
                handler.obtainMessage(0, 1).sendToTarget()
                // The store was just reset to the default. If the info that failed equals the
                // default, there is nothing left to fall back to, so the event is logged and the
                // process is killed.
                if (sceneStore.info == info) {
                    analytics.logEvent("default_lwp_loading_error", Bundle())
                    Process.killProcess(Process.myPid())
                }
            }
        }
        val newInfo = sceneStore.info
        // On SUCCESS with a differing info, the listener is notified a second time here, and the
        // active scene is recorded as a user property.
        if (newInfo != info) {
            liveWallpaperEngine.onInfoChanged(newInfo)
            analytics.setUserProperty("activeScene", newInfo.fullName)
        }
        checkTutorial(newInfo)
    }

    private fun checkTutorial(newInfo: LWPInfo) {
        // Weather scenes never count toward the tutorial. Once tutorialFreeLwp is set, the whole
        // check is skipped.
        if (!AppSettings.tutorialFreeLwp && !newInfo.showWeather()) {
            var showTutorial = false
            if (!AppSettings.tutorialFreeLwp && AppSettings.countingEnabled && !AppSettings.proPurchased && !AppSettings.disabled && !AppSettings.offlineMode) {
                SessionState.value++
                if (SessionState.value > 120) {
                    showTutorial = true
                    AppSettings.tutorialFreeLwp = true
                }
            }
            if (showTutorial) {
                val i = Intent(context, TutorialFreeActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // NEW_TASK is needed because the context here is not an Activity.
                context.startActivity(i)
            }
        }
    }

    override fun onFrame(translation: ParallaxController, state: State, touchPos: Vector3) {
        // The state is filled before the transition and the parallax read state.time, so both see
        // the current values.
        engine.fillState(state)
        dayNightTransition.update(state, sceneStore, engine.controller)
        val result = this.translation.updateTranslation(context, translation, state.time, refresher.isAdjusting(), touchPos)
        // A false result means the native check failed. checkLicense then clears the stored
        // licensed flag, and it runs only while AppSettings.licensed is still true.
        if (!result && AppSettings.licensed)
            checkLicense()
        // Mode 1 opens the detail screen on a flick and mode 2 on a three-finger tap. The flag is
        // set before posting, so later frames do not post again.
        if (!AppSettings.disabled && !AppSettings.detailActivityOpened && !AppSettings.proPurchased && (AppSettings.openSettingsMode == 1 && translation.wasFlicked() || AppSettings.openSettingsMode == 2 && translation.isThreeFingerTap)) {
            AppSettings.detailActivityOpened = true
            handler.obtainMessage(0, 0).sendToTarget()
        }
    }

    private fun checkLicense() {
        analytics.logEvent("wrong_rsa_key", Bundle())
        val editor = AppPrefs.preferences.edit()
        editor.putBoolean(context.getString(R.string.licensed_key), false)
        editor.apply()
    }

    fun stop() {
        engine.stopTracking()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        AppPrefs.applyChangedSetting(key, context)
    }

    companion object {
        // result codes passed to loadInfo
        private const val SUCCESS = 0
        private const val LOADING_ERROR = 4
    }
}
