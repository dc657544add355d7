/*
 * Shows a layer for a time after rain, scaled by an intensity value. update records the time of
 * the last rain and computes a target from cloudiness and sun angle. It then eases intensity
 * toward that target with stepTowards and hides the object once the intensity reaches zero. The
 * objectsRainbow switch turns the object off entirely.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.render.scene.objects.SceneObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Thunder extends PositionedObject {
    /**
     * Adds no slots beyond PositionedObject.descriptor.
     */
    public static SettingsSchema factory = new ThunderFactory(Thunder.class, PositionedObject.descriptor, "");

    /**
     * Time of the last frame with precipitation type 1, in the same units as state.time; at 0
     * until rain is first seen.
     */
    private long lastRainTime = 0L;

    /**
     * Carried across frames so that changes in the target are applied gradually.
     */
    private float intensity = 0.0f;

    public Thunder(String[] params, ResourceLoader assetLoader) {
        super(params, assetLoader);
    }

    @Override
    public void parseParams() {
        super.parseParams();
    }

    @Override
    public void update(ParallaxController controller, State state) {
        super.update(controller, state);
        if (!AppSettings.objectsRainbow) {
            this.onScreen = false;
            return;
        }
        // Only precipitation type 1 with a positive amount counts as rain.
        if ((state.precipitationType == 1) && (state.precipitation > 0.0F)) {
            this.lastRainTime = state.time;
        }
        // visible for 15 minutes after the last precipitation
        float target = 0.0F;
        if (WallpaperUtils.isInRange(this.lastRainTime, this.lastRainTime + 900000L, state.time)) {
            // The cloudiness factor falls from 1 to 0 as cloudiness goes from 0.4 to 0.6, and the
            // sun factor rises from 0 to 1 as the sun angle goes from 0 to 5; the target is their
            // product.
            target = WallpaperUtils.lerpWithRange(1.0F, 0.0F, state.cloudiness, 0.4F, 0.6F) * WallpaperUtils.lerpWithRange(0.0F, 1.0F, state.sunAngle, 0.0F, 5.0F);
        }
        this.intensity = WallpaperUtils.stepTowards(this.intensity, target, 10.0F);
        if (this.intensity > 0.0F) {
            super.update(controller, state);
            // The intensity is applied as the behaviour's scale.
            this.behavior.setScale(this.intensity);
        }
        else {
            this.onScreen = false;
        }
    }

    /**
     * Settings schema nested in Thunder that builds Thunder objects.
     */
    static final class ThunderFactory extends SettingsSchema {
        ThunderFactory(Class type, SettingsSchema parentSchema, String params) {
            super(type, parentSchema, params);
        }

        @Override
        public SceneObject createObject(String[] params, ResourceLoader logger) {
            return new Thunder(params, logger);
        }
    }
}
