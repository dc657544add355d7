/*
 * Writes a downloaded pack into a temporary folder and loads it with ResourceLoader on the
 * headless backend; the pack's scene text holds config, timing rows, per-tile styles and sources,
 * and object records. The first case reads back AppSettings and SceneManager.objects, then renders
 * a winter night to see which tile colour and which source image are chosen. It then switches
 * seasons to check that sprite changes survive a texture swap. The second case feeds a broken
 * record and special records to show which are dropped and how linked and animated images are
 * placed and scaled.
 */
package ru.dorveto.livewallpapers.render

import android.app.Application
import ru.dorveto.livewallpapers.scene.Scene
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
import ru.dorveto.livewallpapers.layers.FadeLayer
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject
import ru.dorveto.livewallpapers.run.WallpaperRun
import ru.dorveto.livewallpapers.scene.ObjectComparator
import ru.dorveto.livewallpapers.scene.SceneManager
import ru.dorveto.livewallpapers.util.WallpaperUtils
import java.io.File

/** The scene file of a downloaded pack as ResourceLoader reads it: its sections, fields and colours per tile, and the objects and layers made from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SceneFileTest {
    @get:Rule
    val folder = TemporaryFolder()
    @get:Rule
    val settings = AppSettingsRule()

    /**
     * A tile index is season * 12 + cloud level * 4 + time of day, which is how a winter night
     * under half cloud gives tile 31 below; a styles or sources row has one field per tile.
     */
    private val tiles = 0 until 48   // 4 seasons x 3 cloud levels x 4 times of day

    /** An ImageObject record: fields 0-6, the type fields 7-20 left empty but 16, then image and style. */
    private fun image(flag: String, name: String, order: Int, image: String, style: String = "") =
        "$flag\tImageObject\t$name\t10\t20\t0.5\t$order" + "\t".repeat(9) + "\t{}" + "\t".repeat(4) + "\t$image\t$style\t\t\n"

    private val pack = "ru.dorveto.livewallpapers.test"
    /**
     * A getter, so folder.root is read only once TemporaryFolder has created it for the running
     * test; reading it at construction would throw.
     */
    private val dir get() = File(folder.root, pack)

    /** A downloaded pack with images a.png and b.png and these object lines. */
    private fun pack(objects: String): LWPInfo {
        // AppSettings.filesPath is set to the folder that holds the pack directory before anything
        // is written into it.
        AppSettings.filesPath = folder.root.path
        dir.mkdirs()
        // Both images are copies of the /logo.png test resource; the !! fails at once if that
        // resource is absent.
        for (name in listOf("a.png", "b.png")) File(dir, name).writeBytes(javaClass.getResource("/logo.png")!!.readBytes())
        // The config row gives an 800 x 600 world, pan ranges 100 and 50 and parallax scale 0.5,
        // all read back in the first assertions; style shade gives tile i the colour "i,0,0", so
        // tile i's red is i/255.
        val scene = "config\n\t800\t600\t100\t50\t0.5\t\n" +
            "start_timing\n\t-6\t10\tup\t\n\t10\t10\tday\t\n\t10\t-6\tdown\t\n\t-6\t-6\tnight\t\nend_timing\n" +
            "start_styles\n\tshade\t${tiles.joinToString("\t") { "$it,0,0" }}\t\nend_styles\n" +
            // images per tile: b in winter (season 2)
            "start_sources\n\tpic\t${tiles.joinToString("\t") { if (it / 12 == 2) "b.png" else "a.png" }}\t\nend_sources\n" +
            "start_objects\n" + objects + "end_objects\n"
        // Stored as WallpaperUtils.xorBytes of the text with the pack name, which is the form
        // ResourceLoader.load is given here.
        File(dir, "scene.txt").writeBytes(WallpaperUtils.xorBytes(scene, pack))
        return LWPInfo(pack, "test", true, "", null, true, null, false, 0, null)
    }

    @Test
    fun sectionsFieldsAndTileColoursAreRead() {
        val info = pack(image("", "plain", 1, "a.png") +
            image("!", "off", 2, "a.png") +
            image("", "sourced", 4, "pic") +
            image("", "styled", 3, "a.png", "shade"))

        WallpaperRun.onHeadless {
            val resources = ResourceLoader()
            val world = resources.load(info)
            assertEquals(listOf(800, 600, 100, 50), listOf(AppSettings.worldWidth, AppSettings.worldHeight, AppSettings.panRangeX, AppSettings.panRangeY))
            assertEquals(0.5f, AppSettings.parallaxScale)
            assertEquals(4, AppSettings.timingsCount)
            val objects = (SceneManager.objects as Iterable<*>).map { it as PositionedObject }.associateBy { it.name }
            // Records are ordered by field 6, not by their place in the file: sourced (4) is
            // written before styled (3), yet it comes last.
            assertEquals(listOf("plain", "off", "styled", "sourced"), objects.keys.toList())   // in layer order
            assertEquals(0, ObjectComparator().compare(objects["plain"], objects["plain"]))   // the same order is no change
            // The "!" in field 0 leaves the object disabled.
            assertFalse(objects.getValue("off").isEnabled)
            val plain = objects.getValue("plain")
            // Fields 3 to 5 give x, y and z, and the scale comes out 1 because no record sets it.
            assertEquals(listOf(10f, 20f, 0.5f, 1f), listOf(plain.posX, plain.posY, plain.posZ, plain.scale))

            // a winter night under half cloud: tile 2*12 + 1*4 + 3
            resources.assets.finishLoading()
            val state = State(0L, 0, 0L).apply {
                season = 2; cloudiness = 0.5f; sunAngle = -30f; sunToUp = false; needPreparing = true
            }
            val pc = ParallaxController(resources)
            world.render(pc, state)
            val sprite = { name: String -> objects.getValue(name).behavior.layers.first() }
            // Style shade gives tile 31 the colour "31,0,0", hence red 31/255.
            assertEquals(31f / 255, sprite("styled").color.r, 1e-6f)
            // Source pic names b.png for the season 2 tiles 24 to 35, so the winter sprite holds
            // the texture loaded from b.png.
            assertSame(resources.assets.get(dir.path + "/b.png", Texture::class.java), sprite("sourced").texture)

            // a rotation undone and a scale set while b.png shows hold for a.png when spring brings it back
            val sourced = objects.getValue("sourced").behavior
            // Season 3 switches the sourced object back to a.png, and each render applies the tile
            // of the new season.
            state.season = 3; world.render(pc, state)
            sourced.setRotation(30f)
            state.season = 2; world.render(pc, state)
            sourced.setRotation(0f); sourced.setUniformScale(2f)
            state.season = 3; world.render(pc, state)
            // The rotation and scale set while b.png showed are the ones seen after a.png returns.
            assertEquals(listOf(0f, 2f), listOf(sprite("sourced").rotation, sprite("sourced").scaleX))

            // a fade layer built again holds its one sprite
            val fade = FadeLayer(Scene("", "a.png"), resources).apply { rebuild(); rebuild() }
            // Two rebuilds leave one sprite, so a rebuild replaces the layer's sprites rather than
            // adding to them.
            assertEquals(1, fade.layers.size)
        }
    }

    @Test
    fun aFailingLineIsLeftOutAndLinkedAndAnimatedImagesKeepPlaceAndScale() {
        val info = pack(image("", "plain", 1, "a.png") +
            "\tCombinedTree\ttrees\t\t\t\t2\tmany\t\n" +   // a branch count that is no number
            "\tMoon\tmoon\t0\t0\t0\t3\t\n" +                  // no image named
            // at (5, 5) from plain, scale 0.5
            "\tDependetLight\tlamp\t5\t5\t0.5\t4" + "\t".repeat(9) + "\tplain\t0.5\t\t\t\ta.png\t\t\n" +
            // frames f1.png and f2.png in a 1 s cycle, scale 0.5
            "\tAnimation\tanim\t0\t0\t0\t5\t\t1" + "\t".repeat(7) + "\t{}\t0.5\t\t\t\tf1.png\t\t\n")
        // The frame files go next to a.png and b.png; f2.png is named in no record, yet the
        // animation is expected to reach it from f1.png.
        for (n in 1..2) File(dir, "f$n.png").writeBytes(javaClass.getResource("/logo.png")!!.readBytes())

        WallpaperRun.onHeadless {
            val resources = ResourceLoader()
            val world = resources.load(info)
            val objects = (SceneManager.objects as Iterable<*>).map { it as PositionedObject }.associateBy { it.name }
            // trees (order 2) is missing because its failing line is dropped, while moon still
            // loads without an image; the rest keep orders 1, 3, 4 and 5.
            assertEquals(listOf("plain", "moon", "lamp", "anim"), objects.keys.toList())

            resources.assets.finishLoading()
            objects.getValue("plain").rendered = true   // as painted in the frame before
            val pc = ParallaxController(resources)
            val state = State(0L, 0, 0L).apply { needPreparing = true }
            pc.update(100f, 0.5f, 0f, 0f, 0f, false, false, null)
            world.render(pc, state)
            // the 96 px lamp shrinks about its centre, so its left edge stays 5 px right of plain's (at 10)
            val lamp = objects.getValue("lamp")
            // A width of 96 at scale 0.5 moves the left edge in by 96 * 0.5 / 2 = 24, so the
            // asserted 15 means posX is -9.
            assertEquals(15f, lamp.posX + lamp.behavior.width * (1 - lamp.behavior.scaleX) / 2, 1e-3f)

            // 0.6 s on, the second frame shows, at the same scale
            pc.update(500f, 0.5f, 0f, 0f, 0f, false, false, null)
            world.render(pc, state)
            val frame = objects.getValue("anim").behavior.layers.first()
            // The texture's toString ends in its file path, which is cut after the last slash so
            // that only the name is compared.
            assertEquals(listOf("f2.png", 0.5f), listOf(frame.texture.toString().substringAfterLast('/'), frame.scaleX))
        }
    }
}
