/*
 * Drives AndroidTranslation.updateTranslation one frame at a time into a ParallaxController, with
 * Gdx.input replaced by a reflection proxy that answers from the test's fields. setUp fixes a 1080
 * px surface and view over a 1440 px world and sets speeds to 1, so each frame's target is reached
 * at once and the pan can be read right after frame(). Each test changes touch, tilt, rotation or
 * the home-screen offset, calls frame() and reads the controller.
 */
package ru.dorveto.livewallpapers.statecore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.AppSettingsRule;
import ru.dorveto.livewallpapers.render.ParallaxController;

/**
 * native-lib through AndroidTranslation.updateTranslation into a ParallaxController. Robolectric, so that
 * the library is loaded by the same (sandbox) class loader as in every other test that makes the state core.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidTranslationTest {
    @Rule
    public final AppSettingsRule settings = new AppSettingsRule();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes these per test method, so an offset or touch set by one test never reaches
     * another.
     */
    private final AndroidTranslation translation = new AndroidTranslation();
    private final ParallaxController pc = new ParallaxController(null);
    private boolean touched, justTouched;
    private float touchX, accX, accY;
    private int rotation;

    @Before
    public void setUp() {
        // Gdx.input is a static field, so it is set before every test; the proxy reads the fields
        // when called, so a test changes input just by assigning them.
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Only the no-argument isTouched follows touched, because args is null
                        // only for calls without arguments; isTouched with a pointer index gets
                        // false.
                        case "isTouched": return args == null && touched;
                        case "justTouched": return justTouched;
                        // getX returns int, so touchX is cut to a whole pixel, e.g. 530f gives
                        // 530.
                        case "getX": return (int) touchX;
                        case "getRotation": return rotation;
                        case "getAccelerometerX": return accX;
                        case "getAccelerometerY": return accY;
                        // A method returning another primitive, such as an int or float, would get
                        // null here and fail on unboxing, so new calls of that kind need a case of
                        // their own.
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        AppSettings.disabled = false;
        AppSettings.screenParallax = true;
        AppSettings.screenParallaxAlternative = false;
        AppSettings.surfaceWidth = 1080;
        AppSettings.worldWidth = 1440;
        AppSettings.viewWidth = 1080;
        // one step: the controller takes each target at once
        AppSettings.screenMoveSpeed = 1;
        AppSettings.accelerometrSpeed = 1;
        AppSettings.accelerometrPower = 0;
        AppSettings.parallaxScale = 1;
    }

    private boolean frame() {
        return translation.updateTranslation(context, pc, System.currentTimeMillis(), false, new Vector3(touchX, 0, 0));
    }

    @Test
    public void licenceCheckAlwaysRefusesWhileTheFrameStillRuns() {
        translation.c();
        assertFalse(frame());
        // first frame after c(): 1 ms, not the time since the last frame
        assertEquals(1f, pc.getDurationMs(), 0f);
        assertEquals(0f, pc.getSpeedFactor(), 0f);
    }

    @Test
    public void homeScreenOffsetSetsThePan() {
        // 0 .. -surfaceWidth spans the home screens: the last one shows the right end of the scene
        translation.setPixelOffset(-1080);
        frame();
        // The world is 360 px wider than the view, 180 px each side: the last screen (-1080) gives
        // -180 and the middle one (-540) gives 0.
        assertEquals(-180f, pc.getPanOffset(), 1e-3f);
        translation.setPixelOffset(-540);
        frame();
        assertEquals(0f, pc.getPanOffset(), 1e-3f);
    }

    @Test
    public void alternativeParallaxFollowsTouchDragsInsteadOfTheOffset() {
        translation.setPixelOffset(-540);
        frame();
        AppSettings.screenParallaxAlternative = true;
        // The pan starts at 0 from the middle screen and offset 0 is the first home screen, so a
        // pan still at 0 below shows the offset no longer drives it.
        translation.setPixelOffset(0);
        // the press itself does not move the pan, and counts as a fresh touch
        touched = true;
        justTouched = true;
        touchX = 800;
        frame();
        assertEquals(0f, pc.getPanOffset(), 1e-3f);
        assertTrue(pc.hasFreshTarget());
        // dragging a quarter width to the left pans a quarter to the right
        justTouched = false;
        touchX = 530;
        frame();
        // 800 to 530 is 270 px, a quarter of the 1080 px surface, and the pan moves a quarter of
        // the 360 px range, 90 px.
        assertEquals(-90f, pc.getPanOffset(), 1e-3f);
        assertTrue(pc.hasTargetPosition());
        assertFalse(pc.hasFreshTarget());
        // and stops at the end of the scene
        touchX = -2000;
        frame();
        // -180 is the end of the range seen in homeScreenOffsetSetsThePan; the drag is clamped
        // there.
        assertEquals(-180f, pc.getPanOffset(), 1e-3f);
    }

    @Test
    public void tiltRollsInScreenAxes() {
        AppSettings.accelerometrPower = 0.5f;
        // range 0.5 * 360 * 0.5 = 90 px; half of g sideways gives roll 0.5
        accX = 9.80665f / 2;
        frame();
        // Roll 0.5 of the 90 px range adds 45 px to -180.
        assertEquals(-180f + 45f, pc.transformX(0, 0), 1e-2f);
        // in landscape (rotation 90) the screen's x axis is the device's -y axis
        rotation = 90;
        accX = 0;
        accY = 9.80665f / 2;
        frame();
        assertEquals(-180f - 45f, pc.transformX(0, 0), 1e-2f);
    }
}
