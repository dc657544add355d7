/*
 * Draws one sprite whose alpha comes from source.getAlpha for the current state, and reports
 * itself hidden when that alpha is not positive.
 */
package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.Scene;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

public final class FadeLayer extends BaseLayer {
    private float fadeAlpha;
    private SceneSprite sprite;
    private int stage = -1;

    public FadeLayer(Scene source, ResourceLoader factory) {
        super(source, factory);
        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        super.update(state, parallax);
        if (stage == -1 || state.needPreparing) {
            // This is recomputed only on the first update after rebuild or when the state asks for
            // preparing; otherwise the previous stage is returned.
            fadeAlpha = source.getAlpha(state);
            if (fadeAlpha > 0f) {
                // With an alpha of 0 or less the sprite keeps its last alpha; only the return
                // value changes.
                sprite.setAlpha(fadeAlpha);
                stage = 0;
            } else {
                stage = 1;
            }
        }
        return stage == 0;
    }

    @Override
    public final void rebuild() {
        sprite = spriteFactory.loadRegion(source.getPrimary(), source.getSecondary());
        // Defaults are skipped, so a freshly loaded sprite keeps its own size, rotation and scale
        // unless the layer changed them.
        if (customWidth > 0f && customHeight > 0f) sprite.setSize(customWidth, customHeight);
        if (rotation != 0f) sprite.setRotation(rotation);
        if (scale != 1f) sprite.setScaleFactor(scale);
        if (centered) sprite.setOriginCenter();
        else sprite.setPosition(offsetX, offsetY);

        baseWidth = sprite.getBaseWidth();
        baseHeight = sprite.getBaseHeight();

        layers.clear();
        layers.add(sprite);

        initialized = true;
        stage = -1;
    }
}
