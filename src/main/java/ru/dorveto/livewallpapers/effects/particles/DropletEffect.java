/*
 * Owns the screen droplets for rain and mixed precipitation and obtains them through DropletPool.
 * When the raindrops setting is off, update hides the effect. Otherwise it eases windLevel toward
 * a wind noise sample, turns the weather State into the intensity that Droplet reads, and tells
 * every droplet to fade when intensity falls to zero. updateState turns intensity and frame time
 * into a whole number of new droplets, carrying the remainder from frame to frame.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class DropletEffect extends GroupObject {

    /**
     * These are static, so every DropletEffect and Droplet shares the values set by the latest
     * parseParams call.
     */
    static float maxSize;
    static float minSize;
    public static SettingsSchema descriptor;
    private static float dropsPerSecond;
    private static float windInfluence;
    float intensity;
    float windLevel;
    private float previousIntensity;
    private float spawnCarry;

    public DropletEffect(String[] params, ResourceLoader context) {
        super(params, context);
        this.spawnCarry = 0.0F;
        this.children = new Array();
        this.pool = new DropletPool(this, context);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        dropsPerSecond = this.readFloat(8);
        windInfluence = this.readFloat(13);
        minSize = this.readFloat(18);
        maxSize = this.readFloat(19);
        this.windLevel = 0.0F;
    }

    @Override
    public final void update(ParallaxController camera, State state) {
        if(!AppSettings.objectsRaindrops) {
            this.visible = false;
        } else {
            super.update(camera, state);
            this.windLevel = WallpaperUtils.stepTowards(this.windLevel, windInfluence * WindNoise.sample(camera.untransformX(0.0F, 1.0F)), 30.0F);
            this.previousIntensity = this.intensity;
            // Type 1 uses precipitation directly and type 3 uses half of it, both clamped to
            // 0.1..1.5, so 2.4 of type 3 gives 1.2. A probability of exactly 0 passes the gate
            // just as one above 0.2 does.
            if(state.precipitationType == 1 && state.precipitation > 0.0F && (state.precipitationProbability == 0.0F || state.precipitationProbability > 0.2D)) {
                this.intensity = WallpaperUtils.clampRange(state.precipitation, 0.1F, 1.5F);
            } else if(state.precipitationType == 3 && state.precipitation > 0.0F && (state.precipitationProbability == 0.0F || state.precipitationProbability > 0.2D)) {
                this.intensity = WallpaperUtils.clampRange(state.precipitation / 2.0F, 0.1F, 1.5F);
            } else {
                this.intensity = 0.0F;
            }

            // Rain just stopped: let every droplet fade out
            if(this.previousIntensity > 0.0F && this.intensity == 0.0F) {
                for (int i = 0; i < this.children.size; ++i) {
                    ((Droplet) this.children.get(i)).startFade();
                }
            }

        }
    }

    @Override
    public final void updateState(ParallaxController camera, State state) {
        if(this.intensity > 0.0F) {
            // The rate scales with screen width relative to baseWidth. With dropsPerSecond 4,
            // intensity 1, equal widths and 16 ms frames, each frame adds 0.064, so one droplet
            // spawns about every 16 frames.
            this.spawnCarry += camera.getDurationSec() * dropsPerSecond * this.intensity * AppSettings.viewWidth / AppSettings.baseWidth;
            if(this.spawnCarry >= 1.0F) {
                this.spawnObjects(camera, state, (int) this.spawnCarry);
            }

            // Only the whole part is spent and the fraction stays; it is also kept unchanged while
            // intensity is 0.
            this.spawnCarry -= (float) ((int) this.spawnCarry);
        }

    }

    static {
        // Each entry pairs a parameter index read in parseParams with a label, a widget kind and
        // default values.
        descriptor = new DropletEffectFactory(DropletEffect.class, GroupObject.schema, "8, Количество частиц в секунду при максимальном дожде, slider, 4,0,10;13, Влияние ветра, slider, 3,0,10;18, Минимальный размер, numeric, 4;19, Максимальный размер, numeric, 15;");
    }
}
