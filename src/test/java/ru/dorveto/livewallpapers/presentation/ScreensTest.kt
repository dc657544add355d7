/*
 * Runs the app's screens under Robolectric by building real activities, acting on their views and
 * checking both what they show and what the shared objects hold afterwards. Those objects are the
 * locator's state core, its location holder, AppSettings and AppPrefs. WeatherServerRule serves a
 * fixed Paris forecast, the Dark Sky key and the scene packs, so downloads the screens start
 * finish on their own. The helpers await, idle and previewFrames let background work and the
 * preview's drawing catch up before each assertion. An activity started by another one is found in
 * the application's queue of started intents and then built by hand from that intent, so its
 * extras reach it. Reading that queue consumes it, so tests read it in the order the screens start
 * things.
 */
package ru.dorveto.livewallpapers.presentation

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.ILocationManager
import android.location.Location
import android.location.LocationManager
import android.location.provider.ForwardGeocodeRequest
import android.location.provider.IGeocodeCallback
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.daimajia.slider.library.SliderLayout
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.TIMEZONEDB_KEYS
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.WeatherServerRule
import ru.dorveto.livewallpapers.await
import ru.dorveto.livewallpapers.idle
import ru.dorveto.livewallpapers.parisHoursTo
import ru.dorveto.livewallpapers.previewFrames
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.launch.LiveWallpaperFragment
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.presenter.MainPresenter
import ru.dorveto.livewallpapers.presentation.presenter.StartupChecksTask
import ru.dorveto.livewallpapers.presentation.ui.activities.CheckBillActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.FindActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.GPSPermissionRequestActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.LiveWallpaperSettings
import ru.dorveto.livewallpapers.presentation.ui.activities.LocationActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.TutorialActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.TutorialFreeActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.WeatherSourceActivity
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale

/**
 * The screens' jobs, each through the app's own classes as the app joins them, on the stand-ins: the
 * weather and pack server, billing (unpaid), Play services, and Robolectric's location service and
 * geocoder for the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use asks the locator again for the application's state core
     * instead of keeping one from construction.
     */
    private val core get() = App.locator.getStateCore(app)
    /**
     * These are the same coordinates as the rule's place line, so weather for this point is
     * answered from the Paris readings.
     */
    private val paris = LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false)

    // Paris: 15 °C now, 21 °C at noon tomorrow and rain at noon the day after, whatever the hour
    @get:Rule
    val server = WeatherServerRule("""
        key darksky DSKEY
        $TIMEZONEDB_KEYS
        place 48.85 2.35 Europe/Paris
        0 15 90 80 1010 5 220 0 none 0 0
        ${parisHoursTo(1, 12)} 21 20 50 1020 3 90 0 none 0 0
        ${parisHoursTo(2, 12)} 12 100 90 1000 8 270 2 rain 0 0
        """.trimIndent(), File("stubs/weatherserver/packs"))

    /**
     * Reads a TextView anywhere in the activity. The View overload further down reads one inside a
     * single list row.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The next started activity of this class (others started before it are passed over), set up. */
    private fun <T : Activity> started(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        // Polls until an intent for cls turns up, because the start can come from background work
        // after setup.
        await {
            // Drains started intents until one names cls. Intents drained on the way are gone for
            // later reads, so a test that needs them must read them before calling this.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        // Building from the found intent hands its extras to the activity. setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The rows laid out on screen. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Records every name the proxied location service is asked to geocode, in order. The search
     * test checks it stays empty for a blank query.
     */
    private val geocoderQueries = ArrayList<String>()

    /** Android's location service, as far as Geocoder asks it: a search finds these places by name. */
    private fun geocoderKnows(vararg places: Address) {
        // A dynamic proxy implements the binder interface. forwardGeocode records the name and
        // answers at once through the callback, and every method returns null.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILocationManager::class.java)) { _, method, args ->
            if (method.name == "forwardGeocode") {
                // args[0] is the request and args[1] the callback, following the parameter order
                // of forwardGeocode.
                val name = (args[0] as ForwardGeocodeRequest).locationName
                geocoderQueries.add(name)
                (args[1] as IGeocodeCallback).onResults(places.filter { it.locality == name })
            }
            null
        } as ILocationManager
        // Registers the proxy under the location service name, so a Geocoder used after this call
        // reaches it. It must be called before the screen that searches does its search.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager::class.java, service)
    }

    /**
     * The locality is set to the name because the proxy matches queries on locality alone. Only
     * places whose locality equals the query exactly are returned.
     */
    private fun place(name: String, country: String, lat: Double, lng: Double) = Address(Locale.US).apply {
        featureName = name; locality = name; countryName = country; latitude = lat; longitude = lng
    }

    /**
     * Pairs each row's name line with its description line, the two texts the location lists show.
     */
    private fun names(list: RecyclerView) = rows(list).map { text(it, R.id.nameTv) to text(it, R.id.descriptionTv) }

    /**
     * Clicks a preference row by its key. The first idle lets the list lay out its adapter, and
     * the second lets the click's dialog or started screen settle.
     */
    private fun click(list: ListView, key: String) {
        idle()
        // first throws when no row has the key, so a renamed preference key fails here rather than
        // clicking the wrong row.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key }, 0)
        idle()
    }

    /**
     * The settings screens host a framework PreferenceFragment in settings_container. Any other
     * fragment there makes this cast fail.
     */
    private fun preferences(settings: Activity) = (settings.fragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragment)

    /**
     * Uses the support-library AlertDialog, unlike the framework AlertDialog that
     * ShadowAlertDialog returns elsewhere in these tests.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog

    /**
     * Clicks one button of the newest dialog and lets the work that click posts run.
     */
    private fun press(button: Int) {
        latestDialog().getButton(button).performClick()
        idle()
    }

    /**
     * Empties the queue of started intents and returns everything still in it.
     */
    private fun startedSince() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * Gives the address of the last view intent started. last throws if none was started, which
     * fails the test.
     */
    private fun opened() = startedSince().last { it.action == Intent.ACTION_VIEW }.data.toString()

    @Test
    fun detailShowsTheActiveLocationsWeatherRefreshesAndOpensItsMenu() {
        // Makes the screen 800dp tall. rows only counts children that are laid out, so the lists
        // need the room to show every day.
        RuntimeEnvironment.setQualifiers("+h800dp")
        // The location is set before the activity exists, so the detail screen opens on Paris.
        core.engine.locationHolder.setLocation(paris)
        // Uses the launcher intent, as when the user opens the app from the home screen.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val detail = Robolectric.buildActivity(DetailActivity::class.java, launch).setup().get()
        val preview = detail.supportFragmentManager.findFragmentById(R.id.content_framelayout)
        // The preview fragment must be attached directly inside the content frame, not just
        // somewhere in the activity.
        assertTrue(preview is LiveWallpaperFragment && preview.view!!.parent === detail.findViewById(R.id.content_framelayout))

        // pull to refresh: the spinner turns while the weather downloads, then the lists fill
        val refresh = detail.findViewById<SwipeRefreshLayout>(R.id.refresh)
        val hourly = detail.findViewById<RecyclerView>(R.id.hourlyListView)
        // Calls the refresh listener directly, as a pull gesture would.
        detail.onRefresh()
        assertTrue(refresh.isRefreshing)
        await { hourly.adapter!!.itemCount > 0 }
        assertFalse(refresh.isRefreshing)
        // the preview's frames bring the weather to the current weather block
        previewFrames(detail) { text(detail, R.id.tempTextView) != "0°" }
        assertEquals("Paris", text(detail, R.id.locationTextView))
        assertEquals("15°", text(detail, R.id.tempTextView))
        // The source line joins the provided-by label and the default source's name with a space.
        assertEquals(app.getString(R.string.weather_provided) + " " + app.getString(R.string.met_norway), text(detail, R.id.weatherSourceTextView))
        assertTrue(text(detail, R.id.updatedTextView).startsWith(app.getString(R.string.updated)))
        // The first hourly row is labelled now and carries the 15 °C current reading.
        assertEquals(listOf(app.getString(R.string.now), "15°"), rows(hourly)[0].let { listOf(text(it, R.id.tvTime), text(it, R.id.tvTemp)) })
        val daily = rows(detail.findViewById(R.id.dailyListView))
        // There are three days: today and the two days the rule gives noon readings for.
        assertEquals(3, daily.size)
        // Tomorrow holds the single 21 °C reading, so its maximum and minimum are the same.
        assertEquals(listOf("21°", "21°"), daily[1].let { listOf(text(it, R.id.tvMaxTemp), text(it, R.id.tvMinTemp)) })
        assertFalse(refresh.isRefreshing)

        // the menu: set as wallpaper and settings (this edition has no shop)
        detail.findViewById<View>(R.id.menuButton).performClick()
        // The popup's content is either the ListView itself or a container whose first child is
        // the list, so both shapes are accepted.
        val menu = shadowOf(app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        val titles = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuItem).title.toString() }
        assertEquals(listOf(R.string.set_wallpaper, R.string.settings).map { app.getString(it) }, titles)
        // Position 1 is Settings, as the titles just checked show.
        menu.performItemClick(null, 1, 0)
        assertTrue(startedSince().any { it.component?.className == LiveWallpaperSettings::class.java.name })
    }

    @Test
    fun theDeviceLocationAndChosenPlacesAreListedFavouredFoundAndActivated() {
        val holder = core.engine.locationHolder
        val current = app.getString(R.string.current_location)
        // This is the label the device's location gets when it is offered as the automatic choice
        // rather than being the active place.
        val gps = app.getString(R.string.gps) + " (" + app.getString(R.string.automatically) + ")"

        // the app starts on the device's location: it asks for the permission, then takes the fix
        val ask = started(GPSPermissionRequestActivity::class.java).get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.gps_permission_message), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(ask).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is delivered by hand after the grant, as the system would deliver it, so the
        // screen's permission check passes.
        ask.onRequestPermissionsResult(2, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.42; longitude = -3.7; time = System.currentTimeMillis() }
        // The fix goes through Robolectric's location manager to the app's listener, which makes
        // it the active location.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Robolectric's geocoder knows no address there: the place is named by its coordinates
        val device = "40.4, -3.7"
        // Waits for the active place to take the coordinate name, with one decimal place per
        // coordinate.
        await { holder.activeLocation?.name == device }

        // London is stored as a favourite so the list has a second row.
        holder.setFavorite(LocationPoint(51.5f, -0.12f, "London", "United Kingdom, London", "London//GB", false), true)
        geocoderKnows(place("Berlin", "Germany", 52.52, 13.4))
        val locations = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        val list = locations.findViewById<RecyclerView>(R.id.locationListView)
        // The active device location is first and labelled current. London has an empty
        // description.
        assertEquals(listOf(device to current, "London" to ""), names(list))
        rows(list)[1].findViewById<Button>(R.id.favoriteBtn).performClick()
        // Tapping the star on a favourite clears its favourite flag in the holder.
        assertFalse(holder.points.first { it.name == "London" }.favorites)

        // the search screen: an empty field lists the stored search results and asks the geocoder nothing
        shadowOf(locations).clickMenuItem(R.id.menu_search)
        // The search screen is started for a result, and that result is handed back by hand
        // further down.
        val request = shadowOf(locations).nextStartedActivityForResult
        val find = Robolectric.buildActivity(FindActivity::class.java, request.intent).setup().get()
        val field = find.supportActionBar!!.customView.findViewById<EditText>(R.id.searchET)
        // Searching with an empty field lists stored results only.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(geocoderQueries.isEmpty())
        field.setText("Berlin")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = find.findViewById<RecyclerView>(R.id.findLocationListView)
        // The geocoder's answer reaches the list through posted work, so idle runs before the rows
        // are read.
        idle()
        assertEquals(listOf("Berlin" to ""), names(found))
        rows(found)[0].performClick()
        assertEquals("Berlin", holder.activeLocation!!.name)
        // The chosen result is stored among the holder's points and marked as found by search.
        assertTrue(holder.points.any { it.name == "Berlin" && it.findBySearch })
        assertTrue(find.isFinishing)
        // The location screen only closes once the search screen's RESULT_OK reaches it.
        shadowOf(locations).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(locations.isFinishing)

        // the device's location is offered as the automatic one and taken back
        val again = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        // Berlin is now active and labelled current. The device's location stays first with the
        // automatic label.
        assertEquals(listOf(device to gps, "Berlin" to current), names(again.findViewById(R.id.locationListView)))
        // Choosing that first row makes the device's location active again.
        rows(again.findViewById(R.id.locationListView))[0].performClick()
        assertEquals(device, holder.activeLocation!!.name)
    }

    @Test
    fun weatherSourceSwitchesAndChecksTheKey() {
        val screen = Robolectric.buildActivity(WeatherSourceActivity::class.java).setup().get()
        val key = screen.findViewById<EditText>(R.id.keyEditText)
        val save = screen.findViewById<Button>(R.id.saveButton)
        // Position 1 of the spinner is Dark Sky, which shows the key field and the Dark Sky
        // description.
        screen.findViewById<Spinner>(R.id.spinner).setSelection(1)
        idle()
        assertEquals(View.VISIBLE, key.visibility)
        assertEquals(app.getString(R.string.dark_sky_description), screen.findViewById<TextView>(R.id.descrTextView).text)

        key.setText("")
        // An empty key is refused with a toast before any request is made.
        save.performClick()
        assertEquals(app.getString(R.string.key_is_empty), ShadowToast.getTextOfLatestToast())
        key.setText("WRONG")
        save.performClick()
        // The server rejects a key its rule does not list. The toast comes after the request, so
        // the test waits for it, and the source stays 0.
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.invalid_api_key) }
        assertEquals(0, AppSettings.weatherSource)
        // This is the key the rule's darksky line accepts.
        key.setText("DSKEY")
        save.performClick()
        await { screen.isFinishing }
        // A valid key switches the source to 1, stores the key and logs an analytics event before
        // the screen closes.
        assertEquals(1, AppSettings.weatherSource)
        assertEquals("DSKEY", AppSettings.darkSkyApiKey)
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("valid_darksky_key"))
    }

    @Test
    fun settingsAndTheirSubPagesSaveWhatAppPrefsReadsBack() {
        val settings = Robolectric.buildActivity(LiveWallpaperSettings::class.java).setup()
        val main = preferences(settings.get())
        // Clicking the units entry starts a second LiveWallpaperSettings, which shows the units
        // page, so the first one is stopped as it would be behind it.
        click(main.listView, app.getString(R.string.weather_units_key))
        settings.pause().stop()
        val units = started(LiveWallpaperSettings::class.java)
        assertEquals(app.getString(R.string.weather_units_title), units.get().title)
        click(preferences(units.get()).listView, app.getString(R.string.weather_units_temperature_key))
        // Item 1 picks Fahrenheit. It is stored as the string "1", which AppSettings reads back as
        // false.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertFalse(AppSettings.weatherUnitsTemperature)
        assertEquals("1", AppPrefs.preferences.getString(app.getString(R.string.weather_units_temperature_key), null))

        // back on the main page (the sub-page goes after it has resumed), which shows the new units
        units.pause()
        // The main page is resumed before the units page stops, so the summary below is read after
        // the main page has come back.
        settings.restart().resume()
        units.stop().destroy()
        // The summary joins the temperature, wind and pressure units with commas.
        assertEquals(listOf(R.string.weather_units_temperature_fahrenheit, R.string.mps, R.string.hPa).joinToString(", ") { app.getString(it) },
            main.findPreference(app.getString(R.string.weather_units_key)).summary)
        click(main.listView, app.getString(R.string.screen_parallax_key))
        // Clicking the parallax switch turns it off. Auto scroll stays enabled after that.
        assertFalse(AppSettings.screenParallax)
        assertTrue(main.findPreference(app.getString(R.string.auto_scroll_key)).isEnabled)
    }

    @Test
    fun shopListsThePacksBuysUnpaidDownloadsAFreePackAndChecksAgain() {
        val store = core.sceneStore
        // a free pack to download beside this edition's own
        val london = LWPInfo("ru.dorveto.livewallpapers.london", "london", true, "http://203.0.113.10/files/ru.dorveto.livewallpapers.london.zip",
            intArrayOf(R.drawable.bigben_d), true, null, false, R.string.london_title, intArrayOf(R.string.lwp_description_no_ad))
        // The pack is added to the list the store returns, so the shop shows it beside this
        // edition's Paris pack.
        store.getVisibleLWPs().add(london)
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        idle()
        val items = rows(shop.findViewById(R.id.shopRV))
        assertEquals(listOf(R.string.paris_title, R.string.london_title).map { app.getString(it) }, items.map { it.findViewById<TextView>(R.id.nameTextView).text.toString() })
        // Paris, this edition's own pack, shows as the selected one.
        assertEquals(app.getString(R.string.selected_button), items[0].findViewById<Button>(R.id.selectButton).text)

        items[1].findViewById<Button>(R.id.proButton).performClick()
        idle()
        // Billing is unpaid here, so the pro purchase does not go through: the pack is not bought
        // and its pro button stays visible.
        assertFalse(london.isBoughtPro)
        assertEquals(View.VISIBLE, items[1].findViewById<Button>(R.id.proButton).visibility)

        items[1].findViewById<Button>(R.id.selectButton).performClick()
        await { shop.isFinishing }
        // Selecting the free pack downloads it from the rule's packs folder and makes it the
        // store's current pack before the shop closes.
        assertSame(london, store.info)

        val boughtKey = app.getString(R.string.bought_lwps_name_key)
        // Removing the bought list makes CheckBillActivity rebuild it from billing.
        AppPrefs.preferences.edit().remove(boughtKey).commit()
        val check = Robolectric.buildActivity(CheckBillActivity::class.java).setup().get()
        idle()
        assertTrue(check.isFinishing)
        // The rebuilt list holds only paris, with each name ending in a newline.
        assertEquals("paris\n", AppPrefs.preferences.getString(boughtKey, null))
    }

    @Test
    fun theTutorialSlidesAndTheFreeVersionPromptLeadToTheShop() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val slides = tutorial.findViewById<SliderLayout>(R.id.slider)
        idle()
        // After idle the slider stands at position 5, and opening the tutorial has already marked
        // the scenes tutorial as seen.
        assertEquals(5, slides.currentPosition)
        assertTrue(AppPrefs.preferences.getBoolean(app.getString(R.string.tutorial_scenes_key), false))
        tutorial.findViewById<Button>(R.id.buttonScenes).performClick()
        // The scenes button opens the shop and closes the tutorial.
        assertEquals(ShopActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)

        val prompt = Robolectric.buildActivity(TutorialFreeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals(app.getString(R.string.tutorial_free_lwp_message), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Showing the prompt marks it as seen, and its positive button opens the shop and closes
        // the prompt.
        assertTrue(AppPrefs.preferences.getBoolean(app.getString(R.string.tutorial_free_lwp_key), false))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(ShopActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun startupChecksRunInOrder() {
        val installKey = app.getString(R.string.install_date_key)
        // Sets the install time 25 hours back, just over a day ago.
        val dayAgo = System.currentTimeMillis() - 25 * 3600000L
        // Five launches and a day-old install are stored before the screen opens, so that the rate
        // dialog is due when the checks reach it.
        AppPrefs.preferences.edit().putInt(app.getString(R.string.launch_count_key), 5).putLong(installKey, dayAgo).commit()
        val detail = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        // The presenter's check flags are read below to see how far each pass of the checks got.
        val presenter = DetailActivity.getPresenter(detail) as MainPresenter

        // the preview's frames: the licence check refuses, and the first pass of the checks runs a few
        // seconds on. No ad in this paid edition, Play services are there: the licence dialog ends it
        previewFrames(detail) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // After the first pass the location, Play services and dialog checks are done, and the
        // tutorial check is not.
        assertTrue(presenter.locationChecked && presenter.playServicesChecked && presenter.dialogChecked && !presenter.tutorialChecked)
        assertEquals(app.getString(R.string.not_licensed_summary), latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        press(DialogInterface.BUTTON_POSITIVE)
        // The licence dialog's positive button opens the market link.
        assertEquals(app.getString(R.string.market_app_link), opened())

        // the tutorial is marked seen in this edition and ends the second pass
        StartupChecksTask(presenter).run()
        // The second pass, run by hand instead of on its delay, sets the tutorial flag and starts
        // no tutorial.
        assertTrue(AppSettings.tutorialScenes && presenter.tutorialChecked && !presenter.startupChecked)
        assertTrue(startedSince().none { it.component?.className == TutorialActivity::class.java.name })

        // the rate dialog: later waits another day, never and rate end it
        StartupChecksTask(presenter).run()
        // The third pass completes the startup checks and shows the rate dialog.
        assertTrue(presenter.startupChecked)
        assertEquals(app.getString(R.string.rate_dialog_message), latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        // After the neutral button the dialog is not due again until the install time is moved a
        // day back once more.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(SessionState.showRateDialog(detail))
        AppPrefs.preferences.edit().putLong(installKey, dayAgo).commit()
        assertTrue(SessionState.showRateDialog(detail))
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.market_app_link), opened())
        // After the positive button the dialog is not due again, even though the install time is
        // still a day old.
        assertFalse(SessionState.showRateDialog(detail))
        // Preferences are cleared, then six launches and the day-old install are put back, so the
        // dialog is due afresh.
        AppPrefs.preferences.edit().clear().putInt(app.getString(R.string.launch_count_key), 6).putLong(installKey, dayAgo).commit()
        assertTrue(SessionState.showRateDialog(detail))
        press(DialogInterface.BUTTON_NEGATIVE)
        // After the negative button the dialog is not due again.
        assertFalse(SessionState.showRateDialog(detail))
    }
}
