/*
 * Drives ParallaxController with fixed AppSettings and no touch input. It checks the pan offset
 * the controller eases towards, with and without screen parallax, and checks that transformX and
 * untransformX undo each other.
 */
package ru.dorveto.livewallpapers.render;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

import ru.dorveto.livewallpapers.AppSettings;

public class ParallaxControllerTest {

    @Before
    public void setUp() {
        // no finger is down
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // A 1440 px world in a 1080 px view leaves 360 px to pan, so the offsets here run from
        // +180 to -180 about the centre.
        AppSettings.worldWidth = 1440;
        AppSettings.viewWidth = 1080;
        AppSettings.screenMoveSpeed = 4;
        AppSettings.accelerometrPower = 0;
        AppSettings.autoScroll = false;
    }

    @Test
    public void panEasesTowardsTheHomeScreenOffsetAndSnaps() {
        AppSettings.screenParallax = true;
        ParallaxController pc = new ParallaxController(null);

        // The first argument comes back from getDurationSec as 0.016, so it is taken in
        // milliseconds.
        pc.update(16, 1f, 0, 0, 0, false, false, null);
        // a quarter of the way: pan 0.25 of a 360 px overhang, centred
        assertEquals(90f, pc.getPanOffset(), 1e-3f);
        assertEquals(-90f, pc.transformX(0, 1), 1e-3f);
        assertEquals(0f, pc.untransformX(pc.transformX(100, 0.5f), 0.5f) - 100, 1e-3f);

        pc.update(16, 1f, 0, 0, 0, false, false, null);
        // Again a quarter of the remaining gap to -180: 90 - (90 + 180) / 4 = 22.5.
        assertEquals(22.5f, pc.getPanOffset(), 1e-3f);

        for (int i = 0; i < 100; i++) pc.update(16, 1f, 0, 0, 0, false, false, null);
        // After enough steps the offset lands exactly on -180, hence the zero tolerance.
        assertEquals(-180f, pc.getPanOffset(), 0f);
        assertEquals(0.016f, pc.getDurationSec(), 1e-6f);
    }

    @Test
    public void withoutScreenParallaxTheSettingPositionIsUsed() {
        AppSettings.screenParallax = false;
        AppSettings.screenParallaxPosition = 0f;
        ParallaxController pc = new ParallaxController(null);
        for (int i = 0; i < 100; i++) pc.update(16, 1f, 0, 0, 0, false, false, null);
        // Position 0 puts the pan at the +180 end of the 360 px overhang.
        assertEquals(180f, pc.getPanOffset(), 0f);
    }
}
