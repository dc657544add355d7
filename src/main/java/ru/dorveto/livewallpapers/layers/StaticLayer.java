/*
 * Draws one sprite from the source's two names; source.apply recomputes its viewport from the
 * state into a private ColorValue, and the layer reports visible only while that value's alpha is
 * positive.
 */
package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

public final class StaticLayer extends BaseLayer {
    private SceneSprite sprite;

    private ColorValue transform;
    private int stage = -1;

    public StaticLayer(Scene source, ResourceLoader factory) {
        super(source, factory);
        transform = new ColorValue();

        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        super.update(state, parallax);
        if (stage == -1 || state.needPreparing) {
            // Runs on the first update after rebuild or when the state asks for preparing; a
            // transform set through setTransform is overwritten at that point.
            source.apply(transform, state);
            // Both branches set the viewport. Only the visibility result depends on whether
            // transform.getAlpha() is positive.
            if (transform.getAlpha() > 0f) {
                sprite.setViewport(transform);
                stage = 0;
            } else {
                sprite.setViewport(transform);
                stage = 1;
            }
        }
        return stage == 0;
    }

    @Override
    public final void rebuild() {
        sprite = spriteFactory.loadRegion(source.getPrimary(), source.getSecondary());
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

    public final void setTransform(ColorValue transform) {
        // The value goes into the layer's own transform before it reaches the sprite; sprite is
        // set only by rebuild, which runs on the first update.
        this.transform.copyFrom(transform);
        sprite.setViewport(this.transform);
    }

    public final ColorValue getTransform() {
        // Returns the sprite's viewport field, not the layer's transform object.
        return sprite.viewport;
    }
}
