/*
 * Runs the app's widgets, its ongoing notification and its push messages against weather and
 * pictures from WeatherServerRule. parisWeather picks Paris and blocks until the engine reports
 * the load, and only then are widgets created or the notification switched on, so they draw real
 * readings. Widget refreshes come from a WorkManager job, from screen and user-present broadcasts,
 * and from the settings screens. Each is limited by the refresh time kept in WidgetUpdater, which
 * tenMinutesPass moves back by reflection so that the next refresh is not skipped. Push messages
 * are sent to the messaging service as intent extras through startCommand.
 */
package ru.dorveto.livewallpapers.remote

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextClock
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.TIMEZONEDB_KEYS
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.WeatherServerRule
import ru.dorveto.livewallpapers.await
import ru.dorveto.livewallpapers.idle
import ru.dorveto.livewallpapers.parisHoursTo
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.fcm.MyFirebaseMessagingService
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.presentation.contract.StateListener
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity
import ru.dorveto.livewallpapers.remote.notifications.NotificationConfigActivity
import ru.dorveto.livewallpapers.remote.widgets.WidgetConfigActivity
import ru.dorveto.livewallpapers.remote.widgets.providers.*
import ru.dorveto.livewallpapers.util.AppPrefs
import java.awt.image.BufferedImage
import java.io.File
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Widgets, the ongoing notification and push messages, with the weather and pictures from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RemoteJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    // Paris, 15 °C now, 18 °C for the next two days: from halfway to midnight in Paris, so that today
    // spans 15 to 18 °C, unless less than an hour of today is left (then from three hours on)
    private val hoursLeft = parisHoursTo(1, 0)
    /**
     * For example, 4 hours left gives first = 2.0, so the 18 °C readings fall at 2, 5, 8 … hours.
     * With 0.5 hours left first is 3.0, which is past midnight.
     */
    private val first = if (hoursLeft >= 1) hoursLeft / 2 else 3.0

    /**
     * Sixteen readings three hours apart span 45 hours from first.
     */
    @get:Rule
    val server = WeatherServerRule("$TIMEZONEDB_KEYS\nplace 48.85 2.35 Europe/Paris\n0 15 90 80 1010 5 220 0 none 0 0\n" +
        (0 until 16).joinToString("") { "${first + it * 3} 18 90 60 1015 2 180 0 none 0 0\n" })

    /** Paris chosen; the app's own background load then fetches its weather. */
    private fun parisWeather() {
        // A blocking queue carries statuses from whatever thread calls the listener over to the
        // test thread.
        val statuses = LinkedBlockingQueue<Int>()
        val engine = App.locator.getStateCore(app).engine
        // This replaces the engine's callback. Only statuses 2 and 4 are queued and the rest are
        // ignored.
        engine.callback = object : StateListener {
            override fun onWeatherUpdated(statusCode: Int) {
                if (statusCode == 2 || statusCode == 4) statuses.add(statusCode)
            }

            override fun onStateChanged(state: State) {}
        }
        engine.locationHolder.setLocation(LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false))
        // poll gives null after 20 s, and a 4 arriving first also fails the check.
        assertEquals(2, statuses.poll(20, TimeUnit.SECONDS))
        idle()
    }

    /** The refresh grid moves on to its next ten minutes. */
    private fun tenMinutesPass() = WidgetUpdater::class.java.getDeclaredField("lastUpdateTime").run {
        isAccessible = true
        setLong(App.remoteService, System.currentTimeMillis() - 600000)
    }

    @Test
    fun widgetsShowTheWeatherTakeTheirSettingsAndAreRefreshed() {
        parisWeather()
        val host = shadowOf(AppWidgetManager.getInstance(app))
        // Each provider is paired with its layout by position, so widget n is ids[n − 1].
        val layouts = intArrayOf(R.layout.widget, R.layout.widget2, R.layout.widget3, R.layout.widget4, R.layout.widget5, R.layout.widget6,
            R.layout.widget7, R.layout.widget8, R.layout.widget9, R.layout.widget10, R.layout.widget11, R.layout.widget12)
        val ids = listOf(DetailWidget1::class.java, DetailWidget2::class.java, DetailWidget3::class.java, DetailWidget4::class.java,
            DetailWidget5::class.java, DetailWidget6::class.java, DetailWidget7::class.java, DetailWidget8::class.java,
            DetailWidget9::class.java, DetailWidget10::class.java, DetailWidget11::class.java, DetailWidget12::class.java)
            .mapIndexed { i, provider -> host.createWidget(provider, layouts[i]) }
        idle()
        fun <T : View> view(widget: Int, id: Int) = host.getViewFor(ids[widget - 1]).findViewById<T>(id)
        fun text(widget: Int, id: Int) = view<TextView>(widget, id).text.toString()

        // The widgets that show the current temperature.
        for (w in listOf(1, 2, 6, 7, 8, 9, 10, 11, 12)) assertEquals("widget $w", "15°", text(w, R.id.temperatureTextView))
        // The widgets that show the place name.
        for (w in listOf(2, 4, 6, 7, 8, 9, 10)) assertEquals("widget $w", "Paris", text(w, R.id.locationTextView))
        // today's max and today's range (one value when the 18 °C readings start tomorrow)
        val (max, range) = if (first < hoursLeft) "18°" to "18° / 15°" else "15°" to "15°"
        assertEquals(max, text(3, R.id.tempTextView))
        assertEquals(max, text(4, R.id.temp0TextView))
        assertEquals(range, text(10, R.id.time0TempTextView))
        assertEquals(View.VISIBLE, view<View>(2, R.id.time0).visibility)
        // Widget 8's clock runs on Paris's current offset written as a GMT zone. For example, an
        // offset of 7200000 ms gives GMT+02:00.
        assertEquals("GMT+%02d:00".format(TimeZone.getTimeZone("Europe/Paris").getOffset(System.currentTimeMillis()) / 3600000),
            view<TextClock>(8, R.id.timeTextView).timeZone)

        // widget 5: cloudy sky, fog and snow for the wallpaper
        for (button in intArrayOf(R.id.cloudSkyImage, R.id.fogImage, R.id.snowImage)) view<View>(5, button).performClick()
        // The three button clicks set cloud to 1, fog to 0.7 and precipitation type 2.
        idle()
        assertEquals(1f, AppSettings.manualDisplayCloud, 0.01f)
        assertEquals(0.7f, AppSettings.manualDisplayFog, 0.01f)
        assertEquals(2, AppSettings.precipitationType)
        // The chosen cloud button shows fully opaque, while the unchosen rain button is at 128.
        assertEquals(255, view<ImageView>(5, R.id.cloudSkyImage).imageAlpha)
        assertEquals(128, view<ImageView>(5, R.id.rainImage).imageAlpha)

        // the opacity chosen for widget 1 shows at once; a later one stored for it shows at the next refresh
        fun configure(percent: Int) {
            // The config screen gets widget 1's id through the standard extra.
            val screen = Robolectric.buildActivity(WidgetConfigActivity::class.java,
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0])).setup().get()
            screen.findViewById<SeekBar>(R.id.blackoutSeekBar).progress = percent
            // onClick saves the opacity and ends the screen with RESULT_OK, and the widget redraws
            // at once.
            screen.onClick(null)
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).resultCode)
        }
        fun store(percent: Int) = app.getSharedPreferences("widget_pref", 0).edit().putInt("widget_alpha_${ids[0]}", percent).commit()
        fun opacity() = view<ImageView>(1, R.id.circleImageView).imageAlpha
        configure(80)
        idle()
        // 80 % becomes 80 × 255 / 100 = 204. Likewise 20 % gives 51 and 100 % gives 255.
        assertEquals(204, opacity())
        // Writes straight into widget_pref, past the screen, so nothing redraws until the next
        // refresh.
        store(20)
        // The single refresh job still waiting in the queue.
        val job = WorkManager.getInstance().getWorkInfosByTag("widgetUpdaterWork").get().single { it.state == WorkInfo.State.ENQUEUED }
        tenMinutesPass()
        // Running the job only redraws because tenMinutesPass came first.
        WorkManagerImpl.getInstance(app).startWork(job.id.toString()) // as the job scheduler does when the delay is over
        // its refresh re-chains the work, cancelling this one by its tag
        await { WorkManager.getInstance().getWorkInfoById(job.id).get().state.isFinished }
        assertEquals(51, opacity())
        // Exactly one new refresh job is waiting after the run.
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag("widgetUpdaterWork").get().count { it.state == WorkInfo.State.ENQUEUED })

        store(100)
        tenMinutesPass()
        // User present refreshes once ten minutes have passed.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        idle()
        assertEquals(255, opacity())

        // nothing is redrawn while the screen is off
        store(20)
        // After screen off, the user-present broadcast below redraws nothing, although ten minutes
        // have passed.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        tenMinutesPass()
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        idle()
        assertEquals(255, opacity())
        // Screen on brings the stored 20 % in as 51.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertEquals(51, opacity())
    }

    @Test
    fun theOngoingNotificationShowsTheWeatherInTheChosenLook() {
        parisWeather()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Switching the preference on posts the notification under id 101.
        AppPrefs.preferences.edit().putBoolean(app.getString(R.string.use_notification_key), true).commit()
        idle()
        // The notification's RemoteViews are inflated each time, so every check reads the current
        // version.
        fun shown() = notifications.getNotification(101).contentView.apply(app, null)
        fun text(id: Int) = shown().findViewById<TextView>(id)

        assertEquals(Notification.FLAG_ONGOING_EVENT, notifications.getNotification(101).flags and Notification.FLAG_ONGOING_EVENT)
        assertEquals("15°", text(R.id.tempTV).text.toString())
        assertEquals("Wind 5 m/s, SW", text(R.id.windTv).text.toString())
        assertEquals("Paris", text(R.id.locationTV).text.toString())
        // The default look is a white background with dark text.
        assertEquals(Color.WHITE, (shown().background as ColorDrawable).color)
        assertEquals(0xFF212121.toInt(), text(R.id.tempTV).currentTextColor)
        notifications.getNotification(101).contentIntent.send()
        // Tapping the notification opens the detail screen.
        assertEquals(DetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // the menu button opens the settings: a dark background, then the notification switched off
        shown().findViewById<View>(R.id.notifMenuButton).performClick()
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NotificationConfigActivity::class.java.name, started.component!!.className)
        // The config screen is built from the intent the menu button started.
        var screen = Robolectric.buildActivity(NotificationConfigActivity::class.java, started).setup().get()
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        screen.findViewById<SeekBar>(R.id.blackoutSeekBar).progress = 75
        screen.onClick(null)
        idle()
        // The checkbox picks the dark look, which gives a grey background with white text.
        assertEquals(Color.rgb(63, 63, 63), (shown().background as ColorDrawable).color)
        assertEquals(Color.WHITE, text(R.id.tempTV).currentTextColor)

        // A config screen built without the started intent can also switch the notification off,
        // which removes id 101.
        screen = Robolectric.buildActivity(NotificationConfigActivity::class.java).setup().get()
        screen.findViewById<CheckBox>(R.id.checkBoxNotifEnabled).isChecked = false
        screen.onClick(null)
        idle()
        assertNull(notifications.getNotification(101))
    }

    @Test
    fun aPushMessagePostsItsNotificationWithItsPictureAndOpensItsScreen() {
        // Writes a 12 × 8 PNG into the rule's folder, so the large icon address below serves it.
        ImageIO.write(BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", File(server.folder, "icon.png"))
        Robolectric.buildService(MyFirebaseMessagingService::class.java, Intent(app, MyFirebaseMessagingService::class.java)
            .putExtra("title", "New scenes").putExtra("text", "Open the shop").putExtra("activity", "shop")
            .putExtra("largeIcon", AppSettings.serverBaseUrl + "/files/icon.png")).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The picture is downloaded before posting, so the test waits for id 110.
        await { notifications.getNotification(110) != null }

        val message = notifications.getNotification(110)
        assertEquals("New scenes", message.extras.getString("android.title"))
        assertEquals("Open the shop", message.extras.getString("android.text"))
        // A width of 12 shows the downloaded picture became the large icon.
        assertEquals(12, (message.getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap.width)
        message.contentIntent.send()
        // The activity value shop makes the tap open the shop.
        assertEquals(ShopActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // a message with a notification part: its title and body come before the data's
        Robolectric.buildService(MyFirebaseMessagingService::class.java, Intent(app, MyFirebaseMessagingService::class.java)
            .putExtra("gcm.notification.title", "Winter sale").putExtra("gcm.notification.body", "Packs at half price")
            .putExtra("title", "New scenes").putExtra("largeIcon", AppSettings.serverBaseUrl + "/files/icon.png")).create().startCommand(0, 2)
        // The new notification replaces the old one under the same id, 110.
        await { notifications.getNotification(110).extras.getString("android.title") == "Winter sale" }
        assertEquals("Packs at half price", notifications.getNotification(110).extras.getString("android.text"))

        // a notification part alone, no large icon: posted with the launcher icon
        Robolectric.buildService(MyFirebaseMessagingService::class.java, Intent(app, MyFirebaseMessagingService::class.java)
            .putExtra("gcm.notification.title", "Snow tonight")).create().startCommand(0, 3)
        // No wait is needed here: with no picture to fetch, the notification is already posted
        // when startCommand returns.
        assertEquals("Snow tonight", notifications.getNotification(110).extras.getString("android.title"))
    }
}
