/*
 * Shared test helpers. AppSettingsRule snapshots the mutable statics of AppSettings and restores
 * them after each test. WeatherServerRule builds on it with a local server the app is pointed at.
 * The remaining functions count hours in Paris and drive the main looper and libGDX preview
 * frames. WeatherServerRule calls super.before first, so serverBaseUrl changes after the snapshot
 * and super.after, which runs last, puts it back.
 */
package ru.dorveto.livewallpapers

import android.os.Looper
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import ru.dorveto.livewallpapers.run.WallpaperRun
import weatherserver.WeatherServer
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime

/** The weather data line with the TimeZoneDB keys the app takes turns with. */
val TIMEZONEDB_KEYS = "key timezonedb " + (1..11).joinToString(" ") { "TIMEZONEDB_API_KEY_$it" }

/** AppSettings as the test found them: every non-final static field is put back after it. */
open class AppSettingsRule : ExternalResource() {
    private var saved = emptyMap<Field, Any?>()

    override fun before() {
        saved = AppSettings::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
            .associateWith { it.get(null) }
    }

    override fun after() = saved.forEach { (field, value) -> field.set(null, value) }
}

/**
 * The weather and pack server stand-in on 127.0.0.1 for a test, with the app pointed at it: it serves
 * [data] (WeatherServer's format), written to [file], which it reads again on each request, and the
 * files in [packs], by default its own temporary [folder]. AppSettings are put back after the test.
 */
class WeatherServerRule(private val data: String, private val packs: File? = null) : AppSettingsRule() {
    lateinit var folder: File
    val file get() = File(folder, "weather.txt")
    private lateinit var server: WeatherServer

    override fun before() {
        super.before()
        folder = Files.createTempDirectory("weather").toFile()
        file.writeText(data)
        // The server gets packs when given, otherwise the temporary folder that holds weather.txt.
        server = WeatherServer(0, file, packs ?: folder)
        server.start()
        // The URL uses the port the server reports after it starts.
        AppSettings.serverBaseUrl = "http://127.0.0.1:${server.port()}"
    }

    override fun after() {
        // The server stops before its folder is deleted.
        server.stop()
        folder.deleteRecursively()
        super.after()
    }
}

/** Hours from now to [hour] o'clock [days] days on, in Paris. */
fun parisHoursTo(days: Long, hour: Int): Double {
    val now = ZonedDateTime.now(ZoneId.of("Europe/Paris"))
    // Divides the duration in ms by 3600000: at 10:30 with days 1 and hour 9 it gives 22.5, and a
    // target already past gives a negative value.
    return Duration.between(now, now.toLocalDate().plusDays(days).atTime(hour, 0).atZone(now.zone)).toMillis() / 3600000.0
}

/**
 * Runs the main looper's pending tasks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs the main looper until [condition] holds (background work posts to it), its clock 50 ms on
 * each turn so that delayed posts, also those of background loopers, fall due; fails after 20 s.
 */
fun await(condition: () -> Boolean) {
    assertTrue("timed out", WallpaperRun.runLooperUntil(20000, condition))
    // A final idle runs the tasks still pending once the condition holds.
    idle()
}

/**
 * Frames of [screen]'s preview as its GL thread runs them: the listener its LiveWallpaperFragment
 * handed to initializeForView runs on libGDX's headless backend while the main looper runs here,
 * until [condition] holds ([await]); then the frames stop and the preview stays.
 */
fun previewFrames(screen: FragmentActivity, condition: () -> Boolean) {
    val frames = WallpaperRun.startPreview(screen)
    try {
        await(condition)
    } finally {
        frames.stop()
    }
}
