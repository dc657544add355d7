/*
 * Runs the falling rain streaks, obtained as RainDrop children from RainDropPool. Every update
 * eases windLevel toward a wind noise sample and derives intensity from the weather State.
 * updateState turns intensity and frame time into new drops and keeps fractional drops for later
 * frames. Unlike DropletEffect, it has no settings switch, a lower intensity floor and no fade on
 * stop, and its spawn rate is not scaled by screen width.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class RainEffect extends GroupObject {

    /**
     * All tuning values are static and shared by every RainEffect. RainDrop reads them in
     * activate, and the latest parseParams call sets them.
     */
    static float maxSize;
    static float minSize;
    static float maxZ;
    static float minZ;
    static float farDropSpeed;
    static float nearDropSpeed;
    public static SettingsSchema descriptor;
    private static float dropsPerSecond;
    private static float windInfluence;
    float intensity;
    float windLevel;
    private float spawnCarry;

    public RainEffect(String[] params, ResourceLoader context) {
        super(params, context);
        this.spawnCarry = 0.0F;
        this.children = new Array();
        this.pool = new RainDropPool(this, context);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        dropsPerSecond = this.readFloat(8);
        minZ = this.readFloat(9);
        maxZ = this.readFloat(10);
        farDropSpeed = this.readFloat(11);
        nearDropSpeed = this.readFloat(12);
        windInfluence = this.readFloat(13);
        minSize = this.readFloat(18);
        maxSize = this.readFloat(19);
        this.windLevel = 0.0F;
    }

    @Override
    public final void update(ParallaxController camera, State state) {
        super.update(camera, state);
        this.windLevel = WallpaperUtils.stepTowards(this.windLevel, windInfluence * WindNoise.sample(camera.untransformX(0.0F, 1.0F)), 30.0F);
        // Type 1 maps precipitation straight to intensity and type 3 uses half of it, both clamped
        // to 0.01..1.5. A probability of exactly 0 is accepted along with anything above 0.2.
        if(state.precipitationType == 1 && state.precipitation > 0.0F && (state.precipitationProbability == 0.0F || state.precipitationProbability > 0.2D)) {
            this.intensity = WallpaperUtils.clampRange(state.precipitation, 0.01F, 1.5F);
        } else if(state.precipitationType == 3 && state.precipitation > 0.0F && (state.precipitationProbability == 0.0F || state.precipitationProbability > 0.2D)) {
            this.intensity = WallpaperUtils.clampRange(state.precipitation / 2.0F, 0.01F, 1.5F);
        } else {
            this.intensity = 0.0F;
        }

    }

    @Override
    public final void updateState(ParallaxController camera, State state) {
        if(this.intensity > 0.0F) {
            // Fractional spawns are carried over to the next frame
            this.spawnCarry += camera.getDurationSec() * dropsPerSecond * this.intensity;
            if(this.spawnCarry >= 1.0F) {
                // With the default 120 drops per second, intensity 0.5 and 16 ms frames, each
                // frame adds 0.96. The first frame spawns none; the second reaches 1.92, spawns
                // one and keeps 0.92.
                this.spawnObjects(camera, state, (int) this.spawnCarry);
            }

            this.spawnCarry -= (float) ((int) this.spawnCarry);
        }

    }

    static {
        // The indexes in this declaration match the ones read in parseParams, each with a label,
        // widget kind and defaults.
        descriptor = new RainEffectFactory(RainEffect.class, GroupObject.schema, "8, Количество частиц в секунду при максимальном дожде, slider, 120,0,250;9, Минимальное z, slider, 1.2,1,5;10, Максимальное z, slider, 5,1,10;11, Скорость дальних капель, slider, 1,0,2;12, Скорость ближних капель, slider, 3,1,5;13, Влияние ветра, slider, 40,0,100;18, Минимальный размер, numeric, 3;19, Максимальный размер, numeric, 40;");
    }
}
