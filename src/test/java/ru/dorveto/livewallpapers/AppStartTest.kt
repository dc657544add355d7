/*
 * Robolectric tests of the app as TestApp starts it. One test checks that App made its state core
 * and services, and that the locator returns that same core, bound to the application. The other
 * stubs libGDX input, marks the app licensed and runs one state-core frame. It then expects the
 * licensed flag to be cleared in preferences and in AppSettings, with a wrong_rsa_key analytics
 * event logged.
 */
package ru.dorveto.livewallpapers

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector3
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.render.ParallaxController
import ru.dorveto.livewallpapers.util.AppPrefs
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAppMakesItsStateCoreAndServices() {
        assertNotNull(App.stateCore)
        assertSame(App.stateCore, App.locator.getStateCore(app))
        assertSame(app, App.stateCore!!.context)
        assertNotNull(App.remoteService)
        assertNotNull(App.notificationService)
    }

    @Test
    fun aFrameWithARefusedLicenceCheckClearsTheLicensedFlag() {
        // no finger down, the device lying flat
        Gdx.input = Proxy.newProxyInstance(Input::class.java.classLoader, arrayOf(Input::class.java)) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                else -> null
            }
        } as Input
        val licensedKey = app.getString(R.string.licensed_key)
        AppPrefs.preferences.edit().putBoolean(licensedKey, true).commit()
        // The flag must be true before the frame, or the assertions after it would prove nothing.
        assertTrue(AppSettings.licensed)

        App.locator.getStateCore(app).onFrame(ParallaxController(null), State(0L, 0, 0L), Vector3())

        assertFalse(AppPrefs.preferences.getBoolean(licensedKey, true))
        assertFalse(AppSettings.licensed)
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("wrong_rsa_key"))
    }
}
