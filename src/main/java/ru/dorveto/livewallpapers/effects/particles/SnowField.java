/*
 * A group that spawns particles over time and on touch, and keeps a smoothed wind strength. The
 * spawn rate scales with frame time, intensity, the leaves setting and view width, and fractional
 * counts carry over between frames. A fresh touch adds a burst of seven particles at the touch
 * point. Intensity, speed and wind influence are static, so the last field parsed sets them for
 * every instance.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class SnowField extends GroupObject {
    public static SettingsSchema descriptor = new BirdFlockFactory(SnowField.class, GroupObject.schema, "8, Интенсивность, slider, 2,0,5;9, Скорость, slider, 0.6,0,2;" +
            "10, Влияние ветра, slider, 1,0,5;"
            + "11, Минимальный размер, numeric, 8;" +
            "12, Максимальный размер, numeric, 40;");
    static float speed;

    private static float intensity;
    private static float windInfluence;

    float minSize;
    float maxSize;

    /**
     * Smoothed wind value, moved toward the noise target on each update.
     */
    float windStrength = 0;

    private float accumulator = 0;

    public SnowField(String[] params, ResourceLoader loader) {
        super(params, loader);
        children = new com.badlogic.gdx.utils.Array();
        pool = new BirdPool(this, loader);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        intensity = readFloat(8);
        speed = readFloat(9);
        windInfluence = readFloat(10);
        minSize = readFloat(11);
        maxSize = readFloat(12);
    }

    @Override
    public final void update(ParallaxController parallax, State state) {
        // An objectsLeaves of zero or less hides the field.
        if (AppSettings.objectsLeaves <= 0) visible = false;
        else {
            super.update(parallax, state);
            // Samples noise at screen x 0 mapped at depth 1, then scales it by wind influence.
            float windTarget = WindNoise.sample(parallax.untransformX(0, 1)) * windInfluence;
            // Steps windStrength toward the target instead of assigning it, so the wind changes
            // gradually.
            windStrength = WallpaperUtils.stepTowards(windStrength, windTarget, 50f);
        }
    }


    @Override
    public final void updateState(ParallaxController parallax, State state) {
        // Example: 0.016 s × intensity 2 × objectsLeaves 1 × viewWidth/baseWidth 1 = 0.032,
        // about one spawn every 31 frames.
        float accurateSpawnCount = parallax.getDurationSec() * intensity * AppSettings.objectsLeaves * AppSettings.viewWidth / AppSettings.baseWidth;
        // the fractional part of the spawn count carries over to the next frame
        accumulator += accurateSpawnCount;
        // Example: a carried 0.992 plus 0.032 gives 1.024, so one particle spawns and 0.024
        // carries on; totals below 1 wait.
        if (accumulator >= 1) {
            spawnObjects(parallax, state, (int) accumulator);
        }
        accumulator -= (int) (accumulator);

        // A touch burst needs a fresh target, so a held touch does not keep spawning; intensity 0
        // turns off the burst as well as the timed spawns.
        if (parallax.hasFreshTarget() && intensity > 0 && parallax.getTarget() != null) {
            spawnObjectsAt(parallax, state, parallax.getTarget().x, parallax.getTarget().y, 7);
        }
    }
}
