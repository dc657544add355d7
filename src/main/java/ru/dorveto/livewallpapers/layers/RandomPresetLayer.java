/*
 * Draws one region picked from the source's variant list, with a viewport that source.apply
 * computes from the state. setIndex switches the variant, and rebuild reloads the sprite,
 * re-applying the layer geometry and the last computed transform. It can also create a fixed-index
 * layer over the same presets, or a single-sprite layer for a random preset.
 */
package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;
import com.badlogic.gdx.assets.AssetManager;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class RandomPresetLayer extends BaseLayer {
    private ColorValue transform;

    private String[][] presets;
    private int currentIndex;
    private SceneSprite sprite;

    private int stage = -1;

    public RandomPresetLayer(Scene source, ResourceLoader factory) {
        super(source, factory);
        presets = source.getVariants();
        currentIndex = 0;
        transform = new ColorValue();

        initialize();
    }

    @Override
    public final boolean update(State state, ParallaxController parallax) {
        super.update(state, parallax);
        if (stage == -1 || state.needPreparing) {
            source.apply(transform, state);
            // With an alpha of 0 or less the sprite keeps its previous viewport and update reports
            // false.
            if (transform.getAlpha() > 0f) {
                sprite.setViewport(transform);
                stage = 0;
            } else {
                stage = 1;
            }
        }
        return stage == 0;
    }

    @Override
    public final void rebuild() {
        sprite = spriteFactory.loadRegion(presets[currentIndex][0], presets[currentIndex][1]);

        layers.clear();
        layers.add(sprite);

        if (customWidth > 0f && customHeight > 0f) sprite.setSize(customWidth, customHeight);
        if (rotation != 0f) sprite.setRotation(rotation);
        if (scale != 1f) sprite.setScaleFactor(scale);
        // A preset switched in later keeps the layer's scale.
        sprite.setScale(getScaleX(), getScaleY());
        if (centered) sprite.setOriginCenter();
        else sprite.setPosition(offsetX, offsetY);

        baseWidth = sprite.getBaseWidth();
        baseHeight = sprite.getBaseHeight();

        initialized = true;
        // Re-applies the last computed transform, so a variant switched in between updates keeps
        // its look; stage -1 then recomputes it on the next update.
        sprite.setViewport(transform);

        stage = -1;
    }

    @Override
    public final void initialize() {
        // With no variant list nothing is preloaded.
        if (presets == null) return;
        final AssetManager assets = spriteFactory.getAssets();
        for (int i = 0; i < presets.length; i++) {
            WallpaperUtils.loadFirstAsset(assets, presets[i][0], presets[i][1], spriteFactory.basePath);
        }
    }

    public final void setIndex(int index, ParallaxController parallax) {
        // The same index, or one at or past the end, is ignored.
        if (index == currentIndex || index >= presets.length) return;
        currentIndex = index;
        rebuild();
    }

    public final int getCount() {
        return presets.length;
    }

    public final ColorValue getTransform() {
        return sprite.viewport;
    }

    public final IndexedPresetLayer createFixedLayer() {
        // Passes the same presets array, so both layers index the same pairs.
        return new IndexedPresetLayer(this.source, presets, spriteFactory);
    }

    public final ProxyLayer createRandomLayer() {
        // The index is drawn with bounds 0 and presets.length - 1; the new layer gets its own
        // Scene built from that pair.
        final int nextPreset = WallpaperUtils.randomInt(0, presets.length - 1);
        return new ProxyLayer(new Scene(presets[nextPreset][0], presets[nextPreset][1]), spriteFactory);
    }

    public final float getProgress() {
        // Scaled height of the current sprite, or 0 before the first rebuild.
        if (sprite != null) return sprite.getScaledHeight();
        else return 0f;
    }
}
