/*
 * Coordinates the main screen between a MainView and the engine of the app's AndroidStateCore.
 * attachView registers this presenter as the engine callback, so updates arrive through
 * onStateChanged and onWeatherUpdated. Those copy data into this object and post ViewUpdateTask,
 * StartupChecksTask or ErrorHandlerTask to the UI thread. The tasks read view, state, timeZone,
 * cityName, dataTimestamp and the check flags back from here. onResume pulls full data through
 * updateAllInfo. Every view call checks view for null, so work posted before detachView does
 * nothing to the view once it is cleared.
 */
package ru.dorveto.livewallpapers.presentation.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import java.util.TimeZone

import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.contract.DetailCallbacks
import ru.dorveto.livewallpapers.presentation.contract.MainView
import ru.dorveto.livewallpapers.presentation.contract.StateListener
import ru.dorveto.livewallpapers.presentation.ui.activities.LiveWallpaperSettings
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity
import ru.dorveto.livewallpapers.statecore.android.AndroidStateCore
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState.AppUtils
import ru.dorveto.livewallpapers.util.WallpaperUtils
import android.content.Context

class MainPresenter(val activity: Activity) : DetailCallbacks, StateListener {

    /**
     * Single State instance that incoming states are copied into and that ViewUpdateTask shows. It
     * is never replaced.
     */
    internal val state = State(0L, 0, 0L)
    private val appComponent: AndroidStateCore = App.locator.getStateCore(activity.applicationContext)
    /**
     * Null whenever no view is attached. Tasks and the update methods test it before each call.
     */
    internal var view: MainView? = null

    /**
     * lastUpdateTime is reset on attach and on each preview-mode state. lastUiUpdateTime is reset
     * each time StartupChecksTask is posted. Together they throttle that posting.
     */
    private var lastUpdateTime: Long = 0
    private var lastUiUpdateTime: Long = 0

    /**
     * Set to true by StartupChecksTask as each gate runs, so each gate runs at most once per
     * presenter.
     */
    internal var locationChecked: Boolean = false
    internal var playServicesChecked: Boolean = false
    internal var dialogChecked: Boolean = false
    internal var tutorialChecked: Boolean = false
    internal var startupChecked: Boolean = false

    /**
     * Start as the device default zone and "Unknown". Replaced from the controller's current point
     * in updateAllInfo.
     */
    internal var timeZone: TimeZone
    internal var cityName: String
    internal var dataTimestamp: Long = 0

    init {
        cityName = "Unknown"
        timeZone = TimeZone.getDefault()
        lastUpdateTime = System.currentTimeMillis()
        prepareFirstLaunch(activity)
    }

    private fun prepareFirstLaunch(context: Context) {
        val launchCount = AppPrefs.getLaunchCount(context)
        val editor = AppPrefs.preferences.edit()
        // Stores the read count plus one, so a stored 0 becomes 1. apply writes asynchronously.
        editor.putInt(context.getString(R.string.launch_count_key), launchCount + 1)
        editor.apply()
    }

    override fun attachView(view: Any) {
        // A view that is not a MainView throws ClassCastException here, before any state changes.
        val mainView = view as MainView
        Logger.log("attachView $view")

        AppUtils.updateTimeFormat(activity)
        this.view = mainView
        // From now on, engine state and weather callbacks reach this presenter.
        appComponent.engine.callback = this

        lastUpdateTime = System.currentTimeMillis()

        // The refresher is handed to initTrueTime and then reset on every attach.
        AppUtils.initTrueTime(activity, 1, 5000L, appComponent.refresher)
        appComponent.refresher.reset()

        // Refresh
        this.view?.refreshView()
    }

    override fun onStateChanged(state: State) {
        // Copies the fields instead of keeping the reference, so the presenter's own state object
        // stays the one that tasks read.
        this.state.copyFrom(state)

        // A view refresh is posted only for states flagged needPreparing. updateAllInfo sets that
        // flag to force one.
        if (this.state.needPreparing) {
            activity.runOnUiThread(ViewUpdateTask(this))
        }

        // In preview mode the startup checks are skipped, and lastUpdateTime keeps moving. This
        // keeps the 3000 check from passing right after preview ends.
        if (AppSettings.isPreviewMode) {
            lastUpdateTime = System.currentTimeMillis()
            return
        }

        // Only while at least one of the five startup gates has not yet run.
        if (!playServicesChecked || !startupChecked || !tutorialChecked || !dialogChecked
                || !locationChecked) {

            // Posts only when neither isWithinDelta check holds: 3000 against the last attach or
            // preview update, and 4000 against the last posting. Stamping lastUiUpdateTime
            // afterwards stops repeated states from flooding the UI thread.
            if (!WallpaperUtils.isWithinDelta(lastUpdateTime, System.currentTimeMillis(), 3000) &&
                    !WallpaperUtils.isWithinDelta(lastUiUpdateTime, System.currentTimeMillis(), 4000)) {
                activity.runOnUiThread(StartupChecksTask(this))
                lastUiUpdateTime = System.currentTimeMillis()
            }
        }
    }

    override fun onWeatherUpdated(statusCode: Int) {
        Logger.log("updateWeatherResponse = $statusCode")
        // The status code is handled on the UI thread, because ErrorHandlerTask touches the view.
        activity.runOnUiThread(ErrorHandlerTask(this, statusCode))
    }

    /**
     * Loads the time zone, city, timestamp and hourly and daily lists from the controller when it
     * exists. It then pushes cached state and the spinner status. Without a controller it only
     * clears loading.
     */
    internal fun updateAllInfo() {
        Logger.log("updateAllInfo detailView = $view")
        val locations = appComponent.engine.controller
        if (locations != null) {
            if (view != null) {
                view!!.setLoading(true)
            }

            // Setup time zone
            timeZone = locations.currentPoint.timeZone
            cityName = locations.currentPoint.name
            dataTimestamp = locations.updateTime


            if (view != null) {
                view!!.showHourly(locations.getHourlyStates(), timeZone)
            }
            if (view != null) {
                // Arguments -1 and true are passed as they stand to getDailySummaries.
                view!!.showDaily(locations.getDailySummaries(-1, true), timeZone)
            }
        } else if (view != null) {
            view!!.setLoading(false)
        }

        if (view != null) {
            view!!.setProgress(AppSettings.progress)
        }

        // Update with cached info
        state.needPreparing = true
        onStateChanged(state)

        AppSettings.allInfoUpdated = true
        updateLocationStatus()
    }

    internal fun updateLocationStatus() {
        // Try update layout
        val currentPoint = appComponent.engine.locationHolder.location
        // The refresh spinner shows (showRefreshing) only while the current location's weather
        // is downloading; otherwise hideRefreshing stops it.
        if (currentPoint != null && appComponent.engine.controller?.downloading == true) {
            if (view != null) {
                view!!.showRefreshing()
            }
        } else if (view != null) {
            view!!.hideRefreshing()
        }
    }

    override fun detachView() {
        Logger.log("detachView")
        // Clears the view before the callback, so tasks already posted see null and skip view
        // calls.
        view = null
        appComponent.engine.callback = null
        appComponent.refresher.reset()
    }

    override fun updateWeather() {
        // Same time setup as attachView, then the controller is asked to refresh. Nothing happens
        // if it is null.
        AppUtils.initTrueTime(activity, 1, 5000L, appComponent.refresher)
        appComponent.engine.controller?.refresh()
    }

    override fun addTimeOffset(addOffset: Long) {
        // Moves the refresher's target relative to its current time. For example, currentTime 1000
        // with offset 500 targets 1500.
        appComponent.refresher.setTargetTimeSlow(appComponent.refresher.currentTime() + addOffset)
    }

    override fun onResume() {
        Logger.log("onResume")
        AppSettings.resumed = true
        updateAllInfo()
    }

    override fun onPause() {
        Logger.log("onPause")
        // Stops the worker. resumed is cleared so other code can see the screen is paused.
        appComponent.worker.stop()
        AppSettings.resumed = false
    }

    override fun refreshDataIfEmpty() {
        // Opens location settings only when there is no controller at all.
        if (appComponent.engine.controller == null) {
            openGpsSettings()
        }
    }

    override fun openGpsSettings() {
        // Open gps settings
        AppUtils.openLocation(activity)
    }

    override fun setWallpaper() {
        AppUtils.showAd(activity, true, false)
        AppUtils.showWallpaperChooser(activity, false)
        // The activity closes right after the chooser is started.
        activity.finish()
    }

    override fun openSettings() {
        AppUtils.showAd(activity, true, false)
        activity.startActivity(Intent(activity, LiveWallpaperSettings::class.java))
    }

    override fun openShop() {
        // Disable tutorial
        activity.startActivity(Intent(activity, ShopActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // commit writes the tutorial flag synchronously, after the shop activity is started.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.tutorial_scenes_key), true).commit()
    }

    override fun openWeatherSource() {
        val ctx = activity
        AppUtils.showAd(ctx, true, false)

        // Open weather link
        val weatherType = state.weatherSource
        var link = ""
        // Sources 1 to 4 map to a link string. Any other value leaves link empty, and nothing
        // opens.
        when (weatherType) {
            1 -> link = activity.getString(R.string.metar_link)
            2 -> link = activity.getString(R.string.met_norway_link)
            3 -> link = activity.getString(R.string.dark_sky_link)
            4 -> link = activity.getString(R.string.weather_underground_link)
        }
        if (!link.isEmpty()) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            activity.startActivity(browserIntent)
        }
    }

    override fun onBackPressed() {
        AppUtils.showAd(activity, true, false)
    }
}
