/*
 * Drives a full app start by hand from one JUnit method. A local WeatherServer provides the data,
 * Robolectric builds the launch screen, and a polling loop waits for the location request so that
 * the permission dialog can be answered and a GPS fix injected. Control then passes to
 * WallpaperRun, either to its preview frames, interleaved with the main looper until a condition
 * holds, or to its wallpaper run. Everything is reported on standard output, and the weather file
 * is read twice: once by the server and once for the place.
 */
package ru.dorveto.livewallpapers.run

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.idle
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity
import ru.dorveto.livewallpapers.presentation.ui.activities.GPSPermissionRequestActivity
import weatherserver.WeatherServer
import java.io.File

/**
 * Starts the app with Robolectric as its host and the weather stand-in on 127.0.0.1 serving the
 * weather file -Dweather=<file> and the packs in stubs/weatherserver/packs: App, then DetailActivity
 * as the launcher intent opens it. The app asks for the location, the user allows it and the device
 * is at the file's first place. The frames come from the screen's preview, its LiveWallpaperFragment's
 * listener run as its GL thread runs it (WallpaperRun.start), until the weather is in and the dialog of
 * the startup checks is up. Prints that dialog and the texts the screen shows and writes a PNG of it
 * (-Dpng=<file>, default target/app-start.png). With -Dwallpaper=<frames> it starts the live wallpaper
 * service instead of the screen, whose renderer's frames run until that many have run with the weather
 * in (WallpaperRun), then prints what the scene holds.
 * Not a test (Surefire runs *Test classes only): README "Start" has the command.
 */
@RunWith(AppStart.Host::class)
@Config(application = TestApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {

    /** Robolectric with its native graphics where it ships them (not Linux on Arm), for the PNG. */
    class Host(test: Class<*>) : RobolectricTestRunner(test.also { if (nativeGraphics) System.setProperty("robolectric.graphicsMode", "NATIVE") })

    /**
     * Host reads nativeGraphics while building its superclass constructor's argument, so the
     * graphics mode property is set before Robolectric starts.
     */
    companion object {
        // True on every system but Linux, and on Linux only for amd64 or x86_64; it also decides
        // whether the PNG is written.
        val nativeGraphics = !System.getProperty("os.name").startsWith("Linux") || System.getProperty("os.arch") in setOf("amd64", "x86_64")
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Collects, depth first, the non-blank text of every shown TextView; a hidden view hides its
     * whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        // Without -Dweather the run stops here with that message.
        val weather = File(System.getProperty("weather") ?: error("give the weather file: -Dweather=<file>"))
        val server = WeatherServer(0, weather, File("stubs/weatherserver/packs"))
        server.start()
        // The app reaches the server through AppSettings.serverBaseUrl, on the port the server
        // reports once started.
        AppSettings.serverBaseUrl = "http://127.0.0.1:${server.port()}"
        println("weather server on ${AppSettings.serverBaseUrl}, serving $weather")

        // A value that is not a number throws here; when the property is set, no DetailActivity is
        // built and the wallpaper service runs instead.
        val wallpaperFrames = System.getProperty("wallpaper")?.toInt()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val detail = if (wallpaperFrames == null) Robolectric.buildActivity(DetailActivity::class.java, launch).setup().get() else null

        // the app asks for the device's location and the user allows it
        var asked: Intent? = null
        // A 30 s deadline on the wall clock, checked before each 50 ms poll.
        val asking = System.currentTimeMillis() + 30000
        while (asked == null) {
            check(System.currentTimeMillis() < asking) { "the app did not ask for the location within 30 s" }
            Thread.sleep(50)
            // Drains the started-activity queue up to the first permission activity; intents ahead
            // of it are consumed and lost to later polls, and an empty queue ends the sequence
            // with null.
            asked = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == GPSPermissionRequestActivity::class.java.name }
        }
        val ask = Robolectric.buildActivity(GPSPermissionRequestActivity::class.java, asked).setup().get()
        // The permission screen's latest alert dialog is taken as the app's question, and clicking
        // its positive button stands for the user's yes.
        val question = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        println("Asked: " + texts(question.window!!.decorView).joinToString(" | "))
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The grant is made before the result is delivered by hand, so the permission already
        // holds when the callback runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ask.onRequestPermissionsResult(2, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // the device is at the first place of the weather file
        val place = weather.readLines().map { it.substringBefore('#').trim().split(Regex("\\s+")) }.first { it[0] == "place" }
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = place[1].toDouble()
        fix.longitude = place[2].toDouble()
        fix.time = System.currentTimeMillis()
        // The fix is stamped with the current time and fed through the shadow LocationManager as a
        // GPS reading.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)

        if (detail == null) {
            // The wallpaper path skips the preview, dialog and PNG; wallpaperFrames is non-null
            // here because detail is null only when it is set.
            WallpaperRun.run(app, wallpaperFrames!!)
            server.stop()
            return
        }

        // the preview's frames, as its GL thread runs them, while the main looper runs: until the
        // weather is in and the dialog the first startup checks bring is up, or 60 s
        val frames = WallpaperRun.startPreview(detail)
        val core = App.locator.getStateCore(app)
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Stops as soon as the frames end on their own, or once the controller's updateTime is
        // nonzero and a dialog is showing; ?: binds tighter than !=, so a missing controller
        // counts as 0.
        if (!WallpaperRun.runLooperUntil(60000) { frames.ended || core.engine.controller?.updateTime ?: 0L != 0L && dialog() != null }) {
            println("within 60 s the weather was not in or no dialog came up")
        }
        // stop() ends the frames and rethrows the first error their thread met before anything is
        // printed.
        frames.stop()
        idle()
        dialog()?.let { println("Dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }

        println("Screen:")
        texts(detail.window.decorView).forEach { println("  $it") }

        val png = File(System.getProperty("png") ?: "target/app-start.png")
        if (nativeGraphics) {
            val root = detail.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // the preview's GL surface draws nothing here: black behind the screen
            Canvas(bitmap).apply { drawColor(Color.BLACK) }.let { root.draw(it) }
            // The parent folder is created first so that the default target path works on a fresh
            // checkout.
            png.absoluteFile.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG of the screen: ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
        } else {
            println("no PNG: Robolectric has no native graphics on this platform")
        }
        server.stop()
    }
}
