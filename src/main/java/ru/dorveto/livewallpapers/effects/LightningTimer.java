package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

//таймер вспышек молнии для слоя грозы
final class LightningTimer extends Envelope {

    private ThunderLayer owner;

    LightningTimer(ThunderLayer thunderLayer,float frequencyBase, float maxEnvelope, float min, float baseIntensity) {
        super(frequencyBase, maxEnvelope, min, baseIntensity);
        owner = thunderLayer;
        // the Envelope constructor ran recalculate() before owner was set: start again with it
        startOffset(frequencyBase, maxEnvelope, min, baseIntensity);
    }

    /**
     * Each new flash gets random count, intensity and position, and the layer is hidden until its
     * next update.
     */
    @Override
    /**
     * Для грозы при пересчете параметров дополнительно генерируем случайные параметры.
     */
    protected final void recalculate() {
        super.recalculate();
        if (owner == null) return;
        owner.flashCount = (int) WallpaperUtils.randomFloat(1.2f, 3.4f);
        // Must follow the flashCount assignment; truncating 1.2 to 3.4 gives 1, 2 or 3, so the
        // duration grows up to threefold.
        duration *= owner.flashCount;
        owner.intensityFactor = WallpaperUtils.randomFloat(0.6f, 1.0f);
        owner.posX = WallpaperUtils.randomFloat(owner.startX, owner.endX);
        owner.onScreen = false;
    }
}
