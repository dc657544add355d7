/*
 * Shows one of several preloaded regions, chosen by index, as a single sprite. presets holds pairs
 * of names passed to loadRegion. initialize queues every pair in the AssetManager up front, and
 * setIndex reloads the sprite and re-applies the layer's size, rotation, scale and position.
 */
package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;
import com.badlogic.gdx.assets.AssetManager;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class IndexedPresetLayer extends BaseLayer {
    private String[][] presets;
    private int index;
    private SceneSprite sprite;

    public IndexedPresetLayer(Scene source, String[][] regions, ResourceLoader factory) {
        super(source, factory);
        this.presets = regions;
        this.index = 0;

        initialize();
    }

    @Override
    public final void rebuild() {
        sprite = spriteFactory.loadRegion(presets[index][0], presets[index][1]);

        layers.clear();
        layers.add(sprite);

        if (customWidth > 0f && customHeight > 0f) sprite.setSize(customWidth, customHeight);
        if (rotation != 0f) sprite.setRotation(rotation);
        if (scale != 1f) sprite.setScaleFactor(scale);

        if (centered) sprite.setOriginCenter();
        else sprite.setPosition(offsetX, offsetY);

        baseWidth = sprite.getBaseWidth();
        baseHeight = sprite.getBaseHeight();

        initialized = true;
    }

    @Override
    public final void initialize() {
        final AssetManager assets = spriteFactory.getAssets();
        for (int i = 0; i < presets.length; i++) {
            WallpaperUtils.loadFirstAsset(assets, presets[i][0], presets[i][1], spriteFactory.basePath);
        }
    }

    public final void setIndex(int value, ParallaxController parallax) {
        // The same index, or one outside 0 to presets.length-1, leaves the current sprite
        // untouched; a valid index rebuilds at once.
        if (value == index || value >= presets.length || value < 0) return;
        index = value;
        rebuild();
    }

    public final void setTransform(ColorValue transform) {
        // Ignored until rebuild has created the sprite.
        if (sprite != null) sprite.setViewport(transform);
    }
}
