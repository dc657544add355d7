/*
 * Controls a group of firefly particles whose target count follows the fireflies setting, the view
 * width and the weather. update recomputes that target and marks surplus particles settled.
 * updateState spawns one particle per call until the active count reaches the target, and adds a
 * burst at a fresh touch point. activeCount is package-visible and is only reset here, so both
 * methods compare against whatever has been added to it since the last reset.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class LightScene extends GroupObject {

    /**
     * The leading number of each entry is the index that parseParams reads, so entry 8, with
     * default 150, feeds glowCount.
     */
    public static SettingsSchema settings =
            new LightSceneFactory(LightScene.class, GroupObject.schema,
                    "8, Количество светлячков, numeric, 150;" +
                    "4, Верхнее y, numeric, 600;" +
                    "5, Минимальное z, slider,0.5,0,1;" +
                    "11, Максимальное z, slider,4,0,5;" +
                    "9, Дистанция полета частиц по сторонам, slider,100,0,200;" +
                    "10, Длительность полета, slider,8,1,15;" +
                    "12, Влияние ветра, slider,9,0,30;" +
                    "13, Максимальный угол солнца для исчезания, slider,-8,-10,10;" +
            "18, Минимальный размер, numeric, 7;" +
            "19, Максимальный размер, numeric, 25;");

    private int glowCount;
    int maxSize, minSize;
    float topY, minZ, spreadDistance, trailLength, maxZ, windOffset;
    private float windFactor, sunCutoff;
    private int visibleGlows;

    int activeCount;

    public LightScene(String[] params, ResourceLoader config) {
        super(params, config);
        children = new Array();
        pool = new LightPool(this, config);
    }

    @Override
    public final void parseParams() {
        super.parseParams();

        topY = readFloat(4);
        minZ = readFloat(5);
        glowCount = readInt(8);
        spreadDistance = readFloat(9);
        trailLength = readPositiveFloat(10);
        maxZ = readFloat(11);
        windFactor = readFloat(12);
        sunCutoff = readFloat(13);

        minSize = readInt(18);
        maxSize = readInt(19);
    }

    @Override
    public final void update(ParallaxController renderer, State world) {
        super.update(renderer, world);
        if (AppSettings.objectsFireflies > 0F) {
            // The wind offset steps toward windFactor times a wind noise sample, with a step size
            // of 50 per call.
            windOffset = WallpaperUtils.stepTowards(windOffset,
                    windFactor * WindNoise.sample(renderer.untransformX(0f, 1f)),
                    50f);
            // For example, objectsFireflies 1, glowCount 150, viewWidth 1024 and baseWidth 2048 give 75
            // visible glows.
            visibleGlows = (int) (AppSettings.objectsFireflies * glowCount * AppSettings.viewWidth / AppSettings.baseWidth);
            // No glows are wanted while the sun is above the cutoff angle or any precipitation is
            // present.
            if (world.sunAngle > sunCutoff || world.precipitationType != 0) {
                visibleGlows = 0;
            }

            // Surplus particles are marked settled, not removed. Settled ones are skipped, and no
            // more than the excess is marked.
            int excess = activeCount - visibleGlows;
            if (excess > 0) {
                for (int i = 0; i < children.size; i++) {
                    if (!((SwayParticle) children.get(i)).settled) {
                        ((SwayParticle) children.get(i)).settled = true;
                        if (--excess <= 0) break;
                    }
                }
            }
        } else {
            // A fireflies setting of zero or below hides the whole group, and visibleGlows keeps
            // its last value.
            visible = false;
        }
    }

    @Override
    public final void updateState(ParallaxController renderer, State world) {
        if (visibleGlows > 0) {
            // Spawning a single particle per call ramps the population up gradually.
            if (activeCount < visibleGlows) {
                spawnObjects(renderer, world, 1);
            }

            if (renderer.hasFreshTarget()) {
                // Touch bursts are skipped in preview mode. A burst holds the fireflies setting
                // times 7 particles, so a setting of 1.0 gives 7.
                if (!AppSettings.isPreviewMode) {
                    Vector3 touchPoint = renderer.getTarget();
                    if (touchPoint != null) {
                        spawnObjectsAt(renderer, world, touchPoint.x, touchPoint.y, (int) (AppSettings.objectsFireflies * 7.0f));
                    }
                }
            }
        }
        activeCount = 0;
    }
}
