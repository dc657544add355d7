/*
 * A Skeleton whose sway maps onto a shorter stretch of the animation: half of halfHeight, that is
 * a quarter of the animation's length.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class SkeletonSway extends Skeleton {

    /**
     * Adds no slots of its own and inherits all of Skeleton's.
     */
    public static SettingsSchema swayFactory = new SkeletonSwayFactory(SkeletonSway.class, Skeleton.factory, "");

    public SkeletonSway(String[] params, boolean mirrored, ResourceLoader logger) {
        super(params, false, logger);
    }

    @Override
    protected float sway(float time) {
        // For example, an animation ending at 2 seconds gives an upper end of 0.5 - 0.01 = 0.49.
        return WallpaperUtils.lerpWithRange(0.0f, (halfHeight / 2) - 0.01f, time, maxAngle, -maxAngle);
    }
}
