/*
 * Envelope subclass that, whenever a new pass is recalculated, picks the pass geometry for its
 * LightRays owner. It writes random start and end heights, off-screen X endpoints, the mirror flag
 * and the scale straight into the owner's fields. It also rescales the envelope's duration by the
 * chosen scale.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class LightRaysMover extends Envelope {
    private LightRays owner;

    LightRaysMover(LightRays owner, float waitTime, float timeSpread, float moveTime, float checkTime) {
        // The envelope timing comes from the wait time, spread and move time that LightRays read
        // from its settings.
        super(waitTime, timeSpread, moveTime, 1.0f);
        this.owner = owner;
    }

    @Override
    protected void recalculate() {
        // The base class runs first, so the duration it sets is the one that gets rescaled further
        // down.
        super.recalculate();
        // The start height is drawn from the left range and the end height from the right range,
        // so rays can slope in either direction.
        owner.startY = WallpaperUtils.randomFloat(owner.bottomLeftY, owner.topLeftY);
        owner.endY = WallpaperUtils.randomFloat(owner.bottomRightY, owner.topRightY);
        // Starting one full scaled width left of zero keeps the layer off-screen at progress 0;
        // with no behaviour or a zero width, -1000 is used instead.
        if (owner.behavior != null && owner.behavior.getWidth() != 0)
            owner.startX = -owner.behavior.getWidth() * owner.behavior.getScaleX();

        else {
            owner.startX = -1000;
        }

        owner.endX = AppSettings.worldWidth;
        if (owner.direction == 0) {
            // The pass is mirrored when randomInt returns 1.
            owner.mirrored = WallpaperUtils.randomInt(0, 1) > 0.5f;
        } else if (owner.direction == 1) {
            owner.mirrored = false;

        } else {
            owner.mirrored = true;

        }
        owner.currentScale = WallpaperUtils.randomFloat(owner.minScale, owner.maxScale);
        // larger rays move slower, smaller ones faster
        duration /= owner.currentScale / ((owner.minScale + owner.maxScale) / 2.0f);
        // Compensates for growth of the scaled layer at the far end; for example, height 100 at
        // scale 1.4 adds 100 * 0.4 / 2 = 20.
        owner.endY += owner.behavior.getHeight() * (owner.currentScale - 1.0f) / 2.0f;
        // Tells applyScale that currentScale is now valid.
        owner.started = true;
        owner.onScreen = false;
    }
}
