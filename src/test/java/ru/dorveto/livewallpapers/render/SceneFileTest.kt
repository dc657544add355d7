package ru.dorveto.livewallpapers.render

import android.app.Application
import com.badlogic.gdx.graphics.Texture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.AppSettingsRule
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject
import ru.dorveto.livewallpapers.run.WallpaperRun
import ru.dorveto.livewallpapers.scene.SceneManager
import ru.dorveto.livewallpapers.util.WallpaperUtils
import java.io.File

/** The scene file of a downloaded pack as ResourceLoader reads it: its sections, fields and colours per tile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SceneFileTest {
    @get:Rule
    val folder = TemporaryFolder()
    @get:Rule
    val settings = AppSettingsRule()

    private val tiles = 0 until 48   // 4 seasons x 3 cloud levels x 4 times of day

    /** An ImageObject record: fields 0-6, the type fields 7-20 left empty but 16, then image and style. */
    private fun image(flag: String, name: String, order: Int, image: String, style: String = "") =
        "$flag\tImageObject\t$name\t10\t20\t0.5\t$order" + "\t".repeat(9) + "\t{}" + "\t".repeat(4) + "\t$image\t$style\t\t\n"

    @Test
    fun sectionsFieldsAndTileColoursAreRead() {
        val pack = "ru.dorveto.livewallpapers.test"
        AppSettings.filesPath = folder.root.path
        val dir = File(folder.root, pack).apply { mkdirs() }
        for (name in listOf("a.png", "b.png")) File(dir, name).writeBytes(javaClass.getResource("/logo.png")!!.readBytes())
        val scene = "config\n\t800\t600\t100\t50\t0.5\t\n" +
            "start_timing\n\t-6\t10\tup\t\n\t10\t10\tday\t\n\t10\t-6\tdown\t\n\t-6\t-6\tnight\t\nend_timing\n" +
            "start_styles\n\tshade\t${tiles.joinToString("\t") { "$it,0,0" }}\t\nend_styles\n" +
            // images per tile: b in winter (season 2)
            "start_sources\n\tpic\t${tiles.joinToString("\t") { if (it / 12 == 2) "b.png" else "a.png" }}\t\nend_sources\n" +
            "start_objects\n" +
            image("", "plain", 1, "a.png") +
            image("!", "off", 2, "a.png") +
            image("", "sourced", 4, "pic") +
            image("", "styled", 3, "a.png", "shade") +
            "end_objects\n"
        File(dir, "scene.txt").writeBytes(WallpaperUtils.xorBytes(scene, pack))
        val info = LWPInfo(pack, "test", true, "", null, true, null, false, 0, null)

        WallpaperRun.onHeadless {
            val resources = ResourceLoader()
            val world = resources.load(info)
            assertEquals(listOf(800, 600, 100, 50), listOf(AppSettings.worldWidth, AppSettings.worldHeight, AppSettings.panRangeX, AppSettings.panRangeY))
            assertEquals(0.5f, AppSettings.parallaxScale)
            assertEquals(4, AppSettings.timingsCount)
            val objects = (SceneManager.objects as Iterable<*>).map { it as PositionedObject }.associateBy { it.name }
            assertEquals(listOf("plain", "off", "styled", "sourced"), objects.keys.toList())   // in layer order
            assertFalse(objects.getValue("off").isEnabled)
            val plain = objects.getValue("plain")
            assertEquals(listOf(10f, 20f, 0.5f, 1f), listOf(plain.posX, plain.posY, plain.posZ, plain.scale))

            // a winter night under half cloud: tile 2*12 + 1*4 + 3
            resources.assets.finishLoading()
            val state = State(0L, 0, 0L).apply {
                season = 2; cloudiness = 0.5f; sunAngle = -30f; sunToUp = false; needPreparing = true
            }
            world.render(ParallaxController(resources), state)
            val sprite = { name: String -> objects.getValue(name).behavior.layers.first() }
            assertEquals(31f / 255, sprite("styled").color.r, 1e-6f)
            assertSame(resources.assets.get(dir.path + "/b.png", Texture::class.java), sprite("sourced").texture)
        }
    }
}
