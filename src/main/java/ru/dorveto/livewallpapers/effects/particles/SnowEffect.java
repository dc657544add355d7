/*
 * Drives snowfall with SwayingSprite children obtained from SnowflakePool, and holds the parsed
 * tuning values as instance fields rather than statics. update eases windLevel toward a wind noise
 * sample, sets the flake cap from screen width and sets intensity from the weather State. It also
 * fades one flake at a time when far more were counted than the snowfall calls for. updateState
 * spawns flakes at a width-scaled rate, adds extra ones at the point while the camera has a
 * target, and then zeroes spawnCount. draw looks up a water object once per effect.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class SnowEffect extends GroupObject {
    public static SettingsSchema descriptor;
    /**
     * Zeroed at the end of every updateState; the check in update sees whatever was added to it
     * since that reset.
     */
    int spawnCount;
    /**
     * Stays null in every scene except winterhouse.
     */
    PositionedObject waterEffect;
    private float flakesPerSecond;
    int maxSize;
    int minSize;
    float maxZ;
    float minZ;
    float amplitudeX;
    float horizontalSpeed;
    float fallSpeed;
    float sineAmplitudeY;
    float sineFrequencyY;
    private float windInfluence;
    int maxFlakes;
    float intensity;
    private final int maxParticles = 400;
    private boolean waterLoaded = false;
    private float spawnCarry = 0.0F;
    private float splashCarry = 0.0F;
    float windLevel;

    public SnowEffect(String[] params, ResourceLoader context) {
        super(params, context);
        this.children = new Array();
        this.pool = new SnowflakePool(this, context);
        this.windLevel = 0.0F;
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        this.flakesPerSecond = this.readFloat(8);
        this.minZ = this.readFloat(9);
        this.maxZ = this.readFloat(10);
        this.amplitudeX = this.readFloat(11);
        this.horizontalSpeed = this.readPositiveFloat(12);
        this.fallSpeed = this.readFloat(13);
        this.sineAmplitudeY = this.readFloat(14);
        this.sineFrequencyY = this.readPositiveFloat(15);
        this.windInfluence = this.readFloat(16);
        this.minSize = this.readInt(18);
        this.maxSize = this.readInt(19);
        this.windLevel = 0.0F;
    }

    @Override
    public final void update(ParallaxController camera, State state) {
        super.update(camera, state);
        // The step passed to stepTowards here is 50, where the rain effects pass 30.
        this.windLevel = WallpaperUtils.stepTowards(this.windLevel, this.windInfluence * WindNoise.sample(camera.untransformX(0.0F, 1.0F)), 50.0F);
        // With viewWidth 1080 and baseWidth 720, this gives 600.
        this.maxFlakes = (int) ((float) (AppSettings.viewWidth * 400) / AppSettings.baseWidth);
        // Type 2 uses precipitation and type 3 uses half of it, clamped to 0.1..1.5. Unlike the
        // rain effects, precipitationProbability is not consulted.
        if(state.precipitationType == 2 && state.precipitation > 0.0F) {
            this.intensity = WallpaperUtils.clampRange(state.precipitation, 0.1F, 1.5F);
        } else if(state.precipitationType == 3 && state.precipitation > 0.0F) {
            this.intensity = WallpaperUtils.clampRange(state.precipitation / 2.0F, 0.1F, 1.5F);
        } else {
            this.intensity = 0.0F;
        }

        // Far more flakes than the current snowfall needs: let one of them fade out
        if(!camera.hasTargetPosition() && camera.getSpeedFactor() != 0.0F && (double) (this.intensity * this.maxFlakes) < 0.5D * (double) this.spawnCount) {
            // Only the first non-fading child is marked per update, and only while the camera has
            // no target and a nonzero speed factor. With maxFlakes 600 and intensity 0.1, this
            // happens whenever spawnCount exceeds 120.
            for (int i = 0; i < this.children.size; ++i) {
                // Every child must be a SwayingSprite, as SnowflakePool supplies.
                if(!((SwayingSprite) this.children.get(i)).fading) {
                    ((SwayingSprite) this.children.get(i)).fading = true;
                    break;
                }
            }
        }

    }

    @Override
    public final void draw(ParallaxController camera, State state) {
        super.draw(camera, state);
        // The water object is looked up once, and only in the winterhouse scene
        if(!this.waterLoaded) {
            if("winterhouse".equals(AppSettings.wallpaperName)) {
                this.waterEffect = (PositionedObject) SceneManager.findObject("water", PositionedObject.class);
            }

            // Set even when no lookup was made, so no later draw searches again.
            this.waterLoaded = true;
        }

    }

    @Override
    public final void updateState(ParallaxController camera, State state) {
        if(this.intensity > 0.0F) {
            // Uses the same width scaling as maxFlakes. At viewWidth 1080, baseWidth 720, 120
            // flakes per second and intensity 1, a 16 ms frame adds 2.88 flakes.
            this.spawnCarry += camera.getDurationSec() * this.flakesPerSecond * this.intensity * AppSettings.viewWidth / AppSettings.baseWidth;
            if(this.spawnCarry >= 1.0F) {
                this.spawnObjects(camera, state, (int) this.spawnCarry);
            }

            this.spawnCarry -= (float) ((int) this.spawnCarry);
            if(camera.hasTargetPosition()) {
                // Target spawns ignore screen width and scale with intensity through lerp(0.5, 1).
                // Intensity 0.5 at 120 per second gives 90 per second at the camera target's x and
                // y.
                this.splashCarry += camera.getDurationSec() * WallpaperUtils.lerp(0.5F, 1.0F, this.intensity) * this.flakesPerSecond;
                if(this.splashCarry >= 1.0F) {
                    this.spawnObjectsAt(camera, state, camera.getTarget().x, camera.getTarget().y, (int) this.splashCarry);
                }

                // splashCarry keeps its fraction while there is no target, so the next burst at a
                // target starts from it.
                this.splashCarry -= (float) ((int) this.splashCarry);
            }
        }

        // Reset even when intensity is 0, so spawnCount never builds up across a dry spell.
        this.spawnCount = 0;
    }

    static {
        // The indexes in this declaration match those read in parseParams, each with a label,
        // widget kind and defaults.
        descriptor = new SnowEffectFactory(SnowEffect.class, GroupObject.schema, "8, Количество частиц в секунду при максимальном снеге, slider, 120,0,250;9, Минимальное z, slider, 0.9,0,2;10, Максимальное z, slider, 6,0,10;11, Амплитуда x, slider, 8,1,20;12, Скорость х, slider, 0.5,0,1;13, Скорость падения y, slider, 18,1,50;14, Амплитуда синуса y, slider, 6,1,20;15, Частота синуса y, slider, 1.5,0.1,3;16, Влияние ветра, slider, 50,0,100;18, Минимальный размер, numeric, 2;19, Максимальный размер, numeric, 24;");
    }
}
