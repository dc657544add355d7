/*
 * Loads the built-in paris pack headlessly, finds the scene object named rain and drives it frame
 * by frame. Each step moves the ParallaxController on by 100 ms, renders the world and adds every
 * current child of rain to an identity set. The test then runs four phases in order, each relying
 * on the one before: no rain and no drops, steady rain with a bounded number of distinct drops,
 * rain stopped with every drop back in the pool, and rain restarted from pooled drops only.
 */
package ru.dorveto.livewallpapers.scene.objects

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.render.ParallaxController
import ru.dorveto.livewallpapers.render.ResourceLoader
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject
import ru.dorveto.livewallpapers.run.WallpaperRun
import ru.dorveto.livewallpapers.scene.SceneManager
import java.util.Collections
import java.util.IdentityHashMap

/** The rain of the built-in pack: drops spawn with the rain, fall, die into the pool and come back from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParticlePoolTest {

    @Test
    fun dropsSpawnFallAndAreRecycledThroughThePool() = WallpaperRun.onHeadless {
        val resources = ResourceLoader()
        val world = resources.load(LWPInfo("ru.dorveto.livewallpapers.paris", "paris", true, "", null, false, null, false, 0, null))
        resources.assets.finishLoading()
        val rain = (SceneManager.objects as Iterable<*>).first { (it as SceneObject).name == "rain" } as GroupObject
        val pc = ParallaxController(resources)
        val state = State(0L, 0, 0L).apply { needPreparing = true }
        // Compared by identity, so the set counts distinct drop objects even if a drop class
        // defines equals; its size is how many drops were ever made.
        val drops = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        fun steps(n: Int) = repeat(n) {
            pc.update(100f, 0.5f, 0f, 0f, 0f, false, false, null)   // 100 ms a frame
            world.render(pc, state)
            rain.children.forEach { drops.add(it) }
        }

        steps(10)
        assertEquals(0, rain.children.size)

        state.precipitationType = 1
        state.precipitation = 1f
        steps(100)   // 10 s of rain at 160 drops a second
        assertTrue(rain.children.size > 50)
        assertTrue(rain.children.all { (it as ChildObject).isAlive })
        // 100 steps of 100 ms make 10 s, so at 160 drops a second a rain without a pool would make
        // about 1600 objects; fewer than 400 means dead drops are reused.
        assertTrue("${drops.size} drops made", drops.size < 400)

        state.precipitation = 0f
        steps(30)
        assertEquals(0, rain.children.size)
        // Equal counts mean every drop ever seen is free again and the pool holds nothing else.
        assertEquals(drops.size, rain.pool.free)   // every drop back in the pool

        state.precipitation = 1f
        steps(1)
        assertTrue(rain.children.size > 0)
        for (drop in rain.children) {
            assertTrue(drop in drops)
            // taken from the pool and started again at the top (one frame's fall below it)
            assertTrue((drop as ChildObject).posY < AppSettings.worldHeight / 2)
        }
    }
}
