/*
 * Runs 90 headless frames of WallpaperRenderer over the app's state core, with onFrame wrapped so
 * that a chosen weather change lands on the state right after the core has filled it. After frame
 * 30 it records the scene's object names and what shows by day, then switches to heavy rain. After
 * frame 60 it records rain and snow, then switches to a clear night, and after frame 90 it records
 * sun, moon and stars. All four records are compared in one assertion at the end, so a mismatch
 * shows every record at once.
 */
package ru.dorveto.livewallpapers.render

import com.badlogic.gdx.math.Vector3
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.AppSettingsRule
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.ads.WallpaperLoader
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject
import ru.dorveto.livewallpapers.run.WallpaperRun
import ru.dorveto.livewallpapers.scene.SceneManager
import ru.dorveto.livewallpapers.scene.objects.GroupObject

/** J3: frames of the renderer over the app's state core on the built-in pack, by day, in rain and at night. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BuiltInPackTest {
    @get:Rule
    val settings = AppSettingsRule()

    /**
     * Keyed by name in scene order, so the key list reads as the scene's order; a repeated name
     * would keep only its last object.
     */
    private fun scene(): Map<String, SceneObject> =
        (SceneManager.objects as Iterable<*>).map { it as SceneObject }.associateBy { it.name }

    private fun shown(name: String) = (scene()[name] as PositionedObject).rendered

    private fun particles(name: String) = WallpaperRun.particles(scene()[name] as GroupObject)

    @Test
    fun theSceneShowsItsObjectsRainAndNight() {
        val core = App.locator.getStateCore(RuntimeEnvironment.getApplication())
        // the weather the test sets on the state after the core has filled it
        var weather: (State) -> Unit = {}
        // Every WallpaperLoader member except onFrame goes straight to the core through
        // delegation.
        val renderer = WallpaperRenderer(object : WallpaperLoader by core {
            override fun onFrame(parallaxController: ParallaxController, state: State, delta: Vector3) {
                core.onFrame(parallaxController, state, delta)
                weather(state)
            }
        })
        val seen = ArrayList<String>()
        WallpaperRun.frames(renderer, 90) { frame ->
            when (frame) {
                30 -> {
                    seen += "objects ${scene().keys}"
                    seen += "day: sun ${shown("sun")} moon ${shown("moon")} stars ${particles("stars")} rain ${particles("rain")}"
                    // The lambda runs on every later frame after the core's own onFrame, so the
                    // core cannot overwrite these values; AppSettings.forceUpdate is raised
                    // alongside the change.
                    weather = { it.precipitationType = 1; it.precipitation = 1f; it.cloudiness = 0.8f }
                    AppSettings.forceUpdate = true
                }
                60 -> {
                    seen += "rain: rain ${particles("rain") > 0} snow ${particles("snow")}"
                    weather = { it.sunAngle = -30f; it.sunToUp = false; it.dayNightPercent = -0.3f; it.cloudiness = 0f; it.moonPhase = 0.5f }
                    AppSettings.forceUpdate = true
                }
                // By night the sun is expected hidden, the moon drawn and at least one star
                // particle alive.
                90 -> seen += "night: sun ${shown("sun")} moon ${shown("moon")} stars ${particles("stars") > 0}"
            }
        }
        assertEquals(listOf(
            "objects [sky, stars, moon, sun, overcast, cloud1, cloud2, lightning, landmark, ground, haze, rain, snow, river]",
            "day: sun true moon false stars 0 rain 0",
            "rain: rain true snow 0",
            "night: sun false moon true stars true"), seen)
    }
}
