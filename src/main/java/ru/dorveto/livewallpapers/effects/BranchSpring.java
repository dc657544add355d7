/*
 * Envelope that times one SwayBranch's swing cycle and shortens each newly computed duration as
 * the shared wind gets stronger.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class BranchSpring extends Envelope {

    private SwayBranch branch;

    BranchSpring(SwayBranch branch, float duration, float timing) {
        super(duration, timing);
        this.branch = branch;
    }

    // Пересчет длительности качания
    @Override
    protected final void recalculate() {
        // The base timing is computed first and then scaled by lerp(1, 0.5, WindNoise.amplitude),
        // so zero amplitude keeps the duration and full amplitude halves it.
        super.recalculate();
        // дополнительно под воздействием ветра
        duration *= WallpaperUtils.lerp(1, 0.5f, WindNoise.amplitude);
    }
}
