/*
 * Each test builds its own StateManager whose listener queues only the final statuses 2 and 4, and
 * download() refreshes the controller and takes the next status from that queue. Before each
 * download the test rewrites the rule's server file, so every answer is told apart by its
 * temperature and cloud cover. AppSettings picks the source and its key, and a second engine
 * reading the cache shows what the first one saved.
 */
package ru.dorveto.livewallpapers.statecore

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.TIMEZONEDB_KEYS
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.WeatherServerRule
import ru.dorveto.livewallpapers.callbacks.TimeManager
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.presentation.contract.StateListener
import ru.dorveto.livewallpapers.statecore.android.location.GeocoderLocationProvider
import ru.dorveto.livewallpapers.statecore.android.location.GpsLocationTracker
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The weather of a location downloaded from the server stand-in, merged, saved and read back, and
 * the chosen location read back.
 * The test builds its own engine beside the app's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class WeatherDownloadTest {
    @get:Rule
    val server = WeatherServerRule("")
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test method, so queued statuses never carry over between
     * tests, though the engines of one test share them.
     */
    private val statuses = LinkedBlockingQueue<Int>()

    /** Paris, with the given temperature and cloud cover now and three hours on. */
    private fun weather(temp: Int, clouds: Int) = server.file.writeText("""
        key darksky DSKEY
        key wunderground WUKEY
        $TIMEZONEDB_KEYS
        place 48.85 2.35 Europe/Paris
        0 $temp $clouds 80 1010 5 220 0 none 0 0
        3 ${temp + 3} $clouds 60 1015 2 180 0 none 0 0
        """.trimIndent())

    private fun newEngine() = StateManager(context, TimeManager(), GeocoderLocationProvider(context), GpsLocationTracker(context)).also {
        it.callback = object : StateListener {
            override fun onWeatherUpdated(statusCode: Int) {
                if (statusCode == 2 || statusCode == 4) statuses.add(statusCode)
            }

            override fun onStateChanged(state: State) {}
        }
    }

    /** Starts a download and returns its status: 2 success, 4 failed. */
    private fun download(engine: StateManager): Int {
        engine.controller!!.refresh()
        // poll gives null after 20 s with no status, and !! turns that into an exception that
        // fails the test instead of letting it wait on.
        return statuses.poll(20, TimeUnit.SECONDS)!!
    }

    private fun now(engine: StateManager): State = engine.controller!!.findState(State(0L, 0, 0L))

    @Test
    fun weatherIsDownloadedMergedSavedAndReadBack() {
        val engine = newEngine()
        engine.locationHolder.setLocation(LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false))

        weather(15, 90)
        assertEquals(2, download(engine))
        assertEquals(15f, now(engine).temperature, 0.1f)
        // The file gave cloud cover 90, read back as 0.9, so cover is kept as a fraction of 100.
        assertEquals(0.9f, now(engine).cloudiness, 0.01f)
        // The state's weatherSource is not the setting's number: the default gives 2 here, setting
        // 2 gives 4 and setting 1 gives 3.
        assertEquals(2, now(engine).weatherSource)
        assertEquals("Europe/Paris", engine.controller!!.currentPoint.timeZone.id)

        AppSettings.weatherSource = 2
        // The key must match the one the server file lists for that source; a wrong one gives
        // status 4, as the next test shows.
        AppSettings.weatherUndergroundApiKey = "WUKEY"
        weather(22, 10)
        assertEquals(2, download(engine))
        assertEquals(22f, now(engine).temperature, 0.1f)
        assertEquals(4, now(engine).weatherSource)

        AppSettings.weatherSource = 1
        AppSettings.darkSkyApiKey = "DSKEY"
        weather(20, 40)
        assertEquals(2, download(engine))
        assertEquals(20f, now(engine).temperature, 0.1f)
        assertEquals(0.4f, now(engine).cloudiness, 0.01f)
        assertEquals(3, now(engine).weatherSource)

        val reread = newEngine()
        // The new engine never downloads, so 20 and 0.4 can only come from what the first engine
        // saved after its last download.
        reread.loadFromCache()
        assertEquals(20f, now(reread).temperature, 0.1f)
        assertEquals(0.4f, now(reread).cloudiness, 0.01f)
    }

    @Test
    fun aRefusedKeyKeepsTheOldWeather() {
        val engine = newEngine()
        engine.locationHolder.setLocation(LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false))
        AppSettings.weatherSource = 1
        AppSettings.darkSkyApiKey = "DSKEY"
        weather(20, 40)
        assertEquals(2, download(engine))

        AppSettings.darkSkyApiKey = "WRONG"
        assertEquals(4, download(engine))
        // The refused download leaves the 20 from the earlier one in place.
        assertEquals(20f, now(engine).temperature, 0.1f)
    }

    @Test
    fun aManualLocationIsActiveAfterTheNextLoad() {
        // This engine is dropped at once, so setLocation alone must have saved the choice for the
        // next engine's loadFromCache.
        newEngine().locationHolder.setLocation(LocationPoint(48.85f, 2.35f, "Paris", "France, Paris", "Paris//FR", false))
        val reread = newEngine()
        reread.loadFromCache()
        assertEquals("Paris//FR", reread.locationHolder.activeLocation?.locationId)
    }
}
