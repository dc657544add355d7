/*
 * Envelope that rerolls a Bush's x, scale and depth at the start of each cycle. It refuses to
 * start a cycle when the scene is missing, dark, wet or stormy.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class BushSpring extends Envelope {

    private Bush bush;

    BushSpring(Bush bush, float delay1, float randomDelay1,
               float delay2, float randomDelay2) {
        super(delay1, randomDelay1, delay2, randomDelay2);
        this.bush = bush;
    }

    // Выбор нового положения и масштаба перед очередным циклом
    @Override
    protected final void recalculate() {
        // The bush is hidden first, so a cycle that the weather check skips leaves it off screen.
        bush.onScreen = false;
        // When there is no scene yet, the sun angle is negative, precipitation is above 0.1 or
        // there is thunder, the method returns before super.recalculate.
        if (bush.wind == null || bush.wind.sunAngle < 0 || bush.wind.precipitation > 0.1f
                || bush.wind.thunder) {
            return;
        }
        super.recalculate();
        bush.posX = WallpaperUtils.randomFloat(bush.minX, bush.maxX);
        bush.floorY = -bush.behavior.getHeight();
        bush.windFactor = WallpaperUtils.randomFloat(bush.rangeY, bush.scale9);
        bush.behavior.setUniformScale(bush.windFactor);
        bush.posZ = WallpaperUtils.lerpWithRange(bush.spread, bush.windRange, bush.windFactor, bush.rangeY, bush.scale9);
        // A smaller random scale gives a longer travel time: with scale9 1 and windFactor 0.5, the
        // duration doubles.
        duration *= bush.scale9 / bush.windFactor;
    }
}
