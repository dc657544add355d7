package ru.dorveto.livewallpapers.layers;

import android.support.a.a_2;
import android.support.a.c;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

/**
 * Single-sprite layer whose viewport is recomputed from the State.
 */
public final class StaticLayer extends BaseLayer {
    private SceneSprite sprite;

    private a_2 transform;
    /**
     * -1 forces the transform to be computed on the first update after each rebuild().
     */
    private int stage = -1;

    public StaticLayer(c source, ResourceLoader factory) {
        super(source, factory);
        transform = new a_2();

        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        super.update(state, parallax);
        // Recomputes only on the first pass or when the state asks. Otherwise the cached stage is
        // returned.
        if (stage == -1 || state.needPreparing) {
            source.a(transform, state);
            // Both branches set the viewport. Only the visibility result depends on whether
            // transform.e() is positive.
            if (transform.e() > 0f) {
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
        sprite = spriteFactory.loadRegion(source.f(), source.g());
        if (customWidth > 0f && customHeight > 0f) sprite.setCustomSize(customWidth, customHeight);
        if (rotation != 0f) sprite.setRotation(rotation);
        if (scale != 1f) sprite.setScaleFactor(scale);
        if (centered) sprite.center();
        else sprite.setOffset(offsetX, offsetY);

        baseWidth = sprite.getBaseWidth();
        baseHeight = sprite.getBaseHeight();

        // Clearing stops repeated rebuilds from stacking up sprites.
        layers.clear();
        layers.add(sprite);

        initialized = true;
        stage = -1;
    }

    public final void setTransform(a_2 transform) {
        // Needs a sprite, so call it only after rebuild() has run.
        this.transform.a(transform);
        sprite.setViewport(this.transform);
    }

    public final a_2 getTransform() {
        return sprite.viewport;
    }
}
