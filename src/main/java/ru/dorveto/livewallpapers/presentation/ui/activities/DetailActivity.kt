/*
 * Runs the weather detail screen. It either leaves the running wallpaper visible behind its views
 * or embeds a LiveWallpaperFragment scene, then draws the current, hourly and daily weather that
 * arrives through the MainView methods. MainPresenter is created at the end of onCreate, attached
 * in onStart and detached in onStop. It also receives swipe refreshes, pause and resume, and back
 * presses. The refreshing and inPreview flags work together so the refresh spinner can stay hidden
 * during preview and come back afterwards. A static instance and the companion accessors let code
 * outside the class reach the presenter, the hourly adapter and the hourly scroll offset.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import ru.dorveto.livewallpapers.util.Logger
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.abs
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ViewIds
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.launch.LiveWallpaperFragment
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.contract.DetailCallbacks
import ru.dorveto.livewallpapers.presentation.contract.MainView
import ru.dorveto.livewallpapers.presentation.presenter.MainPresenter
import ru.dorveto.livewallpapers.presentation.ui.adapters.DailyAdapter
import ru.dorveto.livewallpapers.presentation.ui.adapters.HourlyAdapter
import ru.dorveto.livewallpapers.presentation.ui.custom.DotViewFlipper
import ru.dorveto.livewallpapers.statecore.EditionType
import ru.dorveto.livewallpapers.statecore.WallpaperMode
import ru.dorveto.livewallpapers.statecore.WallpaperStateManager
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.WeatherFormatter
import ru.dorveto.livewallpapers.util.ScreenUtilsHolder
import ru.dorveto.livewallpapers.util.TimeUtils

/**
 * The libGDX fragment host must implement AndroidFragmentApplication.Callbacks. Its one method,
 * exit, is empty further down, so the embedded scene cannot close this activity through it.
 */
class DetailActivity : FragmentActivity(),
    SwipeRefreshLayout.OnRefreshListener, AndroidFragmentApplication.Callbacks,
    MainView {

    companion object {

        /**
         * Set in onCreate and cleared only in finish, so between those calls it holds the most
         * recently created activity. Because it is a static reference to an activity, the lint
         * warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: DetailActivity? = null

        /**
         * These accessors read and write private fields of the given activity. The scroll offset
         * setter changes the live value that refreshView later resets to 0.
         */
        fun getPresenter(activity: DetailActivity) = activity.presenter
        fun getHourlyScrollOffset(activity: DetailActivity) = activity.hourlyScrollOffset
        fun setHourlyScrollOffset(activity: DetailActivity, offset: Int) { activity.hourlyScrollOffset = offset }
        fun getHourlyListAdapter(activity: DetailActivity) = activity.hourlyListAdapter

        /**
         * Builds the overflow menu anchored to the given view and removes items by state. The
         * set-wallpaper item is dropped while AppSettings.running is true. The shop item is
         * dropped only for the PRO edition with a build type other than FULL, so a PRO FULL build
         * keeps it.
         */
        fun showPopupMenu(activity: DetailActivity, view: View) {
            val popupMenu = PopupMenu(activity, view, Gravity.RIGHT)
            popupMenu.inflate(R.menu.popupmenu)
            if (AppSettings.running) {
                popupMenu.menu.removeItem(R.id.setWallpaperMenu)
            }
            if (WallpaperStateManager.getEdition() == EditionType.PRO && WallpaperStateManager.getBuildType() != WallpaperMode.FULL) {
                popupMenu.menu.removeItem(R.id.shopMenu)
            }
            popupMenu.setOnMenuItemClickListener(DetailMenuClickListener(activity))
            popupMenu.show()
        }
    }

    /**
     * Clears the stored hourly offset and scrolls the hourly list back to its first item. The safe
     * call skips the scroll if the view cannot be found.
     */
    override fun refreshView() {
        hourlyScrollOffset = 0
        findViewById<RecyclerView>(ViewIds.hourlyListView)?.smoothScrollToPosition(0)
    }

    private lateinit var context: Context
    /**
     * True only when onCreate added LiveWallpaperFragment to the layout.
     */
    private var launchShown = false
    private var presenter: DetailCallbacks? = null
    private var hourlyScrollOffset = 0
    private lateinit var hourlyListAdapter: HourlyAdapter
    private lateinit var dailyListAdapter: DailyAdapter
    /**
     * Remembers that a refresh is in progress even while the spinner is hidden in preview mode, so
     * setPreviewMode can show the spinner again.
     */
    private var refreshing = false
    /**
     * Starts true, so a showRefreshing call before setPreviewMode(false) only records the flag and
     * does not show the spinner.
     */
    private var inPreview = true
    /**
     * These pairs are chosen by AppSettings.use24HourFormat. For example, 14:05 prints as "14:05"
     * with the 24-hour pattern and as "02:05 PM" with the 12-hour one. The instances are reused on
     * every showWeather call.
     */
    private val shortDateFormat24 = SimpleDateFormat("HH:mm, d MMM")
    private val shortDateFormat12 = SimpleDateFormat("hh:mm a, d MMM")
    private val longDateFormat24 = SimpleDateFormat("HH:mm, EEE, d MMM")
    private val longDateFormat12 = SimpleDateFormat("hh:mm a, EEE, d MMM")
    private val timeFormat24 = SimpleDateFormat("HH:mm")
    private val timeFormat12 = SimpleDateFormat("hh:mm a")

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("onCreate $this")
        instance = this
        // The system wallpaper stays visible behind the activity only when the installed wallpaper is shown there
        if (!AppSettings.running || AppSettings.forceInAppScene) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)
        AppSettings.detailActivityOpened = false

        AppPrefs.fetchRemoteConfig(this)

        // This is the opposite of the condition above. The in-app scene fragment is added exactly
        // when the wallpaper flag was cleared.
        if (AppSettings.running && !AppSettings.forceInAppScene) {
            launchShown = false
        } else {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_framelayout, LiveWallpaperFragment())
                .commit()
            launchShown = true
        }

        // Must be assigned before the adapters below and before any MainView callback, because
        // showWeather and showError read it.
        context = this

        hourlyListAdapter = HourlyAdapter(context)
        dailyListAdapter = DailyAdapter(context, true)

        findViewById<SwipeRefreshLayout>(ViewIds.refresh).setOnRefreshListener(this)
        // The pull distance is 350 pixels. The spinner scales in and moves from -50 to 60 pixels
        // from the top.
        findViewById<SwipeRefreshLayout>(ViewIds.refresh).setDistanceToTriggerSync(350)
        findViewById<SwipeRefreshLayout>(ViewIds.refresh).setProgressViewOffset(true, -50, 60)

        findViewById<SwipeRefreshLayout>(ViewIds.refresh).setColorSchemeResources(R.color.blue_swipe)

        findViewById<DotViewFlipper>(ViewIds.viewFlipper).setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.fadein))
        findViewById<DotViewFlipper>(ViewIds.viewFlipper).setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.fadeout))
        findViewById<DotViewFlipper>(ViewIds.viewFlipper).setOnClickListener(FlipperNextClickListener(this))
        findViewById<TextView>(ViewIds.weatherSourceTextView).setOnClickListener(PrimaryActionClickListener(this))
        findViewById<LinearLayout>(ViewIds.locationLayout).setOnClickListener(SecondaryActionClickListener(this))

        findViewById<ImageButton>(ViewIds.menuButton).setOnClickListener(ViewClickListener(this))
        findViewById<TextView>(ViewIds.errorTextView).setOnClickListener(ErrorClickListener(this))

        val horizontalLayoutMgr = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.hourlyListView).setAdapter(hourlyListAdapter)
        findViewById<RecyclerView>(ViewIds.hourlyListView).setLayoutManager(horizontalLayoutMgr)
        // The listener gets the same horizontal manager that the list uses, so it can read that
        // list's positions.
        findViewById<RecyclerView>(ViewIds.hourlyListView).addOnScrollListener(DetailScrollListener(this, horizontalLayoutMgr))
        // Must run before dailyListAdapter is attached, because it sets the layout manager and the
        // adapter's portrait flag.
        setDailyOrientation()
        findViewById<RecyclerView>(ViewIds.dailyListView).setAdapter(dailyListAdapter)
        findViewById<RecyclerView>(ViewIds.dailyListView).setHasFixedSize(true)
        (findViewById<RecyclerView>(ViewIds.dailyListView).getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(ViewIds.dailyListView).setItemAnimator(null)
        // The presenter is created last, after every view and adapter it may update exists.
        // Lifecycle methods use safe calls on it.
        presenter = MainPresenter(this)
    }

    override fun showWeather(state: State, timeZone: TimeZone, location: String, updatedAt: Long) {
        // A weatherType of 0 hides the main readings. The description below then falls back to a
        // string resource.
        val isVisible = state.weatherType != 0
        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        findViewById<DotViewFlipper>(ViewIds.viewFlipper).visibility = visibility
        findViewById<TextView>(ViewIds.tempFeelsLikeTextView).visibility = visibility
        findViewById<TextView>(ViewIds.tempTextView).visibility = visibility
        findViewById<TextView>(ViewIds.weatherSourceTextView).visibility = visibility
        findViewById<TextView>(ViewIds.updatedTextView).visibility = visibility

        if (isVisible) {
            // Sources 3 and 4 get the feels-like, precipitation and first pressure rows. Every
            // other source gets only the second pressure row. The same pressure value is written
            // into both rows, so whichever row is visible shows it.
            val isDarkSkyOrUnderground = state.weatherSource == 3 ||
                    state.weatherSource == 4
            findViewById<TextView>(ViewIds.tempFeelsLikeTextView).visibility = if (isDarkSkyOrUnderground) View.VISIBLE else View.INVISIBLE
            findViewById<LinearLayout>(ViewIds.precipLayout).visibility = if (isDarkSkyOrUnderground) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(ViewIds.pressureLayout).visibility = if (isDarkSkyOrUnderground) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(ViewIds.pressureLayout2).visibility = if (isDarkSkyOrUnderground) View.GONE else View.VISIBLE
        }

        findViewById<TextView>(ViewIds.timeTextView).text = TimeUtils.formatTime(state.time, timeZone,
                if (AppSettings.use24HourFormat) longDateFormat24 else longDateFormat12)
        findViewById<TextView>(ViewIds.locationTextView).text = location
        findViewById<TextView>(ViewIds.tempTextView).text = WeatherFormatter.formatTemperature(state.temperature)

        findViewById<TextView>(ViewIds.tempFeelsLikeTextView).text = StringBuilder().append(context.getString(R.string.feels_like)).append(":\n").append(WeatherFormatter.formatTemperature(state.temperatureFeelsLike)).toString()
        findViewById<ImageView>(ViewIds.weatherImageView).setImageResource(WeatherFormatter.getIconResId(context, state, 0))
        // With no usable description, the text is taken from a resource named after the weather
        // type. For example, type 5 looks up "weather_description_5".
        val weatherDescr: String = state.description.let {
            if (state.weatherType == 0 || it.isNullOrEmpty()) {
                val resStringId = context.resources.getIdentifier("weather_description_" + state.weatherType, "string", context.packageName)
                context.getString(resStringId)
            } else {
                it as String
            }
        }
        findViewById<TextView>(ViewIds.weatherDescrTextView).text = weatherDescr

        findViewById<TextView>(ViewIds.windTextView).text = WeatherFormatter.formatWindSpeed(state.windSpeed, context)
        findViewById<TextView>(ViewIds.windDirectionTextView).text = WeatherFormatter.getWindDirectionName(state.windDirection, context)
        findViewById<TextView>(ViewIds.pressureTextView).text = WeatherFormatter.formatPressure(state.pressure, context)
        findViewById<TextView>(ViewIds.pressureTextView2).text = WeatherFormatter.formatPressure(state.pressure, context)

        findViewById<TextView>(ViewIds.humidityTextView).text = WeatherFormatter.formatHumidity(state.humidity, true)
        findViewById<TextView>(ViewIds.probabilityPrecipitationTextView).text = WeatherFormatter.formatHumidity(state.precipitationProbability, true)
        // Rounds the angle to a whole number, so 23.6 prints as "24°".
        findViewById<TextView>(ViewIds.sunAngleTextView).text = Integer.toString(Math.round(state.sunAngle)) + "°"
        findViewById<TextView>(ViewIds.sunriseTextView).text = TimeUtils.formatTime(state.sunrise, timeZone,
                if (AppSettings.use24HourFormat) timeFormat24 else timeFormat12)
        findViewById<TextView>(ViewIds.sunsetTextView).text = TimeUtils.formatTime(state.sunset, timeZone,
                if (AppSettings.use24HourFormat) timeFormat24 else timeFormat12)

        // Folds the phase so both halves map onto the same scale. A phase of 0.25 and a phase of
        // 0.75 both pass 0.5 to the formatter, and 0.5 passes 1.
        val moonPhase = state.moonPhase
        findViewById<TextView>(ViewIds.moonTextView).text = if (moonPhase <= 0.5f) {
            "${WeatherFormatter.formatHumidity(moonPhase * 2, true)}"
        } else {
            "${WeatherFormatter.formatHumidity((1 - moonPhase) * 2, true)}"
        }
        findViewById<TextView>(ViewIds.fogTextView).text = WeatherFormatter.formatHumidity(state.fog, true)
        findViewById<TextView>(ViewIds.cloudTextView).text = WeatherFormatter.formatHumidity(state.cloudiness, true)

        // Source codes 1 to 4 each get their provider string. Any other code leaves the text
        // empty.
        val source = when (state.weatherSource) {
            1 -> context.getString(R.string.weather_provided) + " " + context.getString(R.string.metar)
            2 -> context.getString(R.string.weather_provided) + " " + context.getString(R.string.met_norway)
            3 -> context.getString(R.string.weather_provided) + " " + context.getString(R.string.dark_sky)
            4 -> context.getString(R.string.weather_provided) + " " + context.getString(R.string.weather_underground)
            else -> ""
        }
        findViewById<TextView>(ViewIds.weatherSourceTextView).text = source
        // 24 * 3600000 is 86,400,000 ms, or one day. An update within a day of now, earlier or
        // later, shows only the time. Older updates also show the date.
        findViewById<TextView>(ViewIds.updatedTextView).text = if (abs(updatedAt - System.currentTimeMillis()) < 24 * 3600000) {
            StringBuilder().append(getString(R.string.updated)).append(' ').append(TimeUtils.formatTime(updatedAt, timeZone,
                if (AppSettings.use24HourFormat) timeFormat24 else timeFormat12))
                .toString()
        } else {
            StringBuilder().append(getString(R.string.updated)).append(' ').append(TimeUtils.formatTime(updatedAt, timeZone,
                if (AppSettings.use24HourFormat) shortDateFormat24 else shortDateFormat12))
                .toString()
        }
    }

    override fun showHourly(statesArray: ArrayList<State>, timeZone: TimeZone) {
        hourlyListAdapter.setData(statesArray, timeZone)
    }

    override fun showDaily(summary: ArrayList<StateSummary>, timeZone: TimeZone) {
        dailyListAdapter.updateSummaries(summary, timeZone)
    }

    /**
     * Preview mode hides the detail layout. Leaving preview plays the start animation only if the
     * layout was not already visible, which avoids replaying it on repeated calls.
     */
    override fun setPreviewMode(previewMode: Boolean) {
        inPreview = previewMode

        if (!previewMode) {
            if (findViewById<RelativeLayout>(ViewIds.detailLayout).visibility != View.VISIBLE) {
                findViewById<RelativeLayout>(ViewIds.detailLayout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.start_animation))
            }
        }
        findViewById<RelativeLayout>(ViewIds.detailLayout).visibility = if (previewMode) View.GONE else View.VISIBLE

        // The spinner follows the mode while the refreshing flag is set. It is hidden in preview
        // and shown again when preview ends.
        if (previewMode && refreshing && findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing = false
        }
        if (!previewMode && refreshing && !findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing = true
        }
    }

    /**
     * A true value shows the weather views and hides the error text. A false value hides them and
     * shows the error text with the GPS-disabled message, and tapping that text goes to
     * ErrorClickListener.
     */
    override fun setLoading(loading: Boolean) {
        val visibility = if (loading) View.VISIBLE else View.INVISIBLE
        findViewById<LinearLayout>(ViewIds.weatherDataLayout).visibility = visibility
        findViewById<RecyclerView>(ViewIds.dailyListView).visibility = visibility
        findViewById<View>(ViewIds.dailyBottomLine).visibility = visibility
        findViewById<LinearLayout>(ViewIds.locationLayout).visibility = visibility
        findViewById<TextView>(ViewIds.timeTextView).visibility = visibility
        if (!loading) {
            findViewById<TextView>(ViewIds.errorTextView).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.errorTextView).text = getString(R.string.gps_disabled)
        } else {
            findViewById<TextView>(ViewIds.errorTextView).visibility = View.GONE
        }
    }

    /**
     * The flag is set in every case, and the spinner appears only outside preview mode.
     */
    override fun showRefreshing() {
        if (!inPreview) {
            findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing = true
        }
        refreshing = true
    }


    override fun hideRefreshing() {
        findViewById<SwipeRefreshLayout>(ViewIds.refresh).isRefreshing = false
        refreshing = false
    }

    override fun showError(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called by SwipeRefreshLayout when the pull passes the trigger distance. The spinner is
     * already showing at that point, and hideRefreshing is what stops it.
     */
    override fun onRefresh() {
        presenter?.updateWeather()
    }

    override fun onPause() {
        Logger.log("onPause $this")
        super.onPause()
        presenter?.onPause()
        // The opened flag is cleared on every pause, in the same way it is in onCreate.
        AppSettings.detailActivityOpened = false
    }

    override fun onResume() {
        Logger.log("onResume $this")
        super.onResume()
        presenter?.onResume()
    }

    override fun onStart() {
        Logger.log("onStart $this")
        super.onStart()
        // The view is attached on every start and detached on every stop, so presenter updates
        // reach this screen only while it is started.
        presenter?.attachView(this)
    }

    override fun onStop() {
        Logger.log("onStop $this")
        super.onStop()
        presenter?.detachView()
    }

    override fun finish() {
        Logger.log("finish $this")
        // Clears the static reference before the activity finishes, so instance stops pointing at
        // this activity.
        instance = null
        super.finish()
    }

    override fun onBackPressed() {
        // The presenter is told first. Default back handling then runs in every case.
        presenter?.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Small screens get a vertical daily list, and the rest get a horizontal one. The adapter is
     * told which one was chosen so it can lay out items to match. onConfigurationChanged calls
     * this again so the list follows the current screen.
     */
    private fun setDailyOrientation() {
        val portrait = ScreenUtilsHolder.isSmallScreen(context)
        findViewById<RecyclerView>(ViewIds.dailyListView).setLayoutManager(if (portrait) object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        } else object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return true
            }
        })
        dailyListAdapter.updatePortrait(portrait)
    }

    override fun setProgress(progress: Float) {
        // The progress value is used directly as the background image's alpha.
        findViewById<ImageView>(ViewIds.backgroundIv).alpha = progress
    }

    override fun exit() {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setDailyOrientation()
    }
}
