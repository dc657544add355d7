/*
 * Envelope for the Santa flight that picks a new horizontal span for every pass.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class SantaMover extends Envelope {
    private Santa owner;
    SantaMover(Santa santa, float waitTime, float timeSpread, float moveTime, float checkTime) {
        // The timing is fixed here to 40, 2, 12 and 1.2.
        super(40.0f, 2.0f, 12.0f, 1.2f);
        owner = santa;
    }
    @Override
    protected void recalculate() {
        super.recalculate();
        // The start is drawn between -200 and 1660, and the end lies 1500 to 2000 further right,
        // so every pass travels left to right.
        owner.minX = WallpaperUtils.randomInt(-200, 1660);
        owner.maxX = (owner.minX + WallpaperUtils.randomInt(1500, 2000));
    }
}
