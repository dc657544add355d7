/*
 * Runs one pack through the app's own state core: selecting a pack not on the device starts its
 * download, the test waits until the scene store holds it, and frames through LauncherCallbacks
 * make the wallpaper load it. A second pack the server lacks must fail without touching the
 * selection, and deleting the first must send the wallpaper back to the built-in pack. The steps
 * share the store and the pack files, so their order matters.
 */
package ru.dorveto.livewallpapers.statecore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.TestApp
import ru.dorveto.livewallpapers.WeatherServerRule
import ru.dorveto.livewallpapers.await
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.launch.LauncherCallbacks
import ru.dorveto.livewallpapers.run.WallpaperRun
import ru.dorveto.livewallpapers.scene.SceneManager
import java.io.File

/** J4: packs downloaded from the pack server stand-in, selected, loaded by the wallpaper and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PackDownloadTest {
    @get:Rule
    val server = WeatherServerRule("", File("stubs/weatherserver/packs"))

    /** A downloadable pack named as WallpaperStateManager names them, but free (its london is paid). */
    private fun pack(name: String) = LWPInfo("ru.dorveto.livewallpapers.$name", name, true,
        "http://203.0.113.10/files/ru.dorveto.livewallpapers.$name.zip", null, true, null, false, 0, null)

    @Test
    fun aDownloadedPackIsSelectedShownAndDeletedAndAFailedOneChangesNothing() {
        val core = App.locator.getStateCore(RuntimeEnvironment.getApplication())
        val store = core.sceneStore
        // Taken before any selection, so the end can check by identity that the store went back to
        // this object.
        val builtIn = store.info
        // pack builds a new LWPInfo on each call, so london must stay this one object: the store's
        // info and the identity checks below are compared against this instance.
        val london = pack("london")

        assertFalse(store.selectLWP(london, true))   // not on the device: it is downloaded first
        await { store.info === london }
        assertTrue(File(london.mainPath + london.dataPath).isFile)
        WallpaperRun.frames(LauncherCallbacks(core), 10)
        assertEquals("london", AppSettings.wallpaperName)
        assertEquals(14, SceneManager.objects.size)

        // the server has no such pack: the download fails and the wallpaper stays as it was
        val sydney = pack("sydney")
        assertFalse(store.selectLWP(sydney, true))
        await { sydney.downloadProgress == -1f }
        assertSame(london, store.info)
        assertFalse(File(sydney.mainPath).exists())
        // isDownload is worked out again here, so the failed sydney download must have left
        // london's files in place.
        london.checkIsDownload()
        assertTrue(london.isDownload)

        // deleted, the pack no longer loads and the wallpaper goes back to the built-in one
        london.delete(true)
        assertFalse(File(london.mainPath).exists())
        WallpaperRun.frames(LauncherCallbacks(core), 20)
        assertSame(builtIn, store.info)
        assertEquals(builtIn.fullName, AppSettings.wallpaperName)
    }
}
