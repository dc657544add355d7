/*
 * A lightning flash sprite shown only in stormy weather. parseParams fixes the envelope
 * amplitudes, reads the frequency, and creates a LightningTimer or restarts the existing one. On
 * each recalculation the timer randomizes the flash count, intensity and x position between startX
 * and endX. update advances the timer by the frame time and turns its output into a flickering
 * alpha. It also records the brightest intensity-scaled flash in the static peakFlash.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.math.MathUtils;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

public class ThunderLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new ThunderFactory(ThunderLayer.class,descriptor,
            "3, " + "Начальное x появления" + ", numeric, 0"                   + ";" +
            "7, " + "Конечное x появления" + ", numeric, 0"                   + ";" +
            "8, " + "Частота появления (сек)" + ", slider, 5,1,10"                   + ";");
    /**
     * Shared by all instances; this class only raises it, through Math.max.
     */
    public static float peakFlash = 0;
    /**
     * These fields are package-private so that LightningTimer can write them; intensityFactor 0.5
     * and flashCount 2 hold until the first recalculation.
     */
    float startX;
    float endX;
    float intensityFactor = 0.5f;
    int flashCount = 2;

    //массив параметров
    public ThunderLayer(String[] params, ResourceLoader loader) {
        super(params,loader);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        startX = posX;
        endX = readFloat(7);
        minAmplitude = 0.15f;
        frequency = readPositiveFloat(8);
        maxAmplitude = 1.6f;
        baseAmplitude = 1.2f;
        // Re-parsing restarts the existing timer with the new values instead of creating a second
        // one.
        if (lightningTimer != null) { //если настройки перезаписаны.
            lightningTimer.startOffset(frequency, maxAmplitude, minAmplitude, baseAmplitude);
        } else {
            lightningTimer = new LightningTimer(this, frequency, maxAmplitude, minAmplitude, baseAmplitude);//иначе создаем
        }

    }

    @Override
    public final void update(ParallaxController controller, State state) {
        // A storm needs both the thunder flag and cloudiness above 0.25; otherwise the layer hides
        // and returns before the timer advances, so the timer pauses.
        if (state.cloudiness > 0.25f && state.thunder) {//если есть гроза
            super.update(controller, state);
        } else {
            onScreen = false;
            return;
        }
        float delta = controller.getDurationSec();
        float alpha = lightningTimer.advance(delta);
        // A negative timer value means no flash at this moment, so the layer is hidden.
        if (alpha >= 0) {
            // Each unit of timer value gives flashCount half-waves: with flashCount 2, a value of
            // 0.25 gives |sin(0.5π)| = 1, and 0.5 gives 0.
            alpha = Math.abs(MathUtils.sin(alpha*flashCount*3.1415927f));
            behavior.setScale(alpha);
            //учет переменной яркости
            alpha = alpha * intensityFactor;
            // The sprite gets the unscaled alpha, while peakFlash records it scaled by this
            // strike's intensity.
            peakFlash = Math.max(peakFlash, alpha);
        } else {
            onScreen = false;
        }
    }

    private float frequency;
    private Envelope lightningTimer;
    private float baseAmplitude, minAmplitude, maxAmplitude;

}
