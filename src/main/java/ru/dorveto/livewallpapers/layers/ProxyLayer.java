/*
 * Wraps a single sprite loaded from the source's two names and exposes its viewport for outside
 * control; without its own update, rebuild runs on the first update and update always reports
 * true.
 */
package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

public final class ProxyLayer extends BaseLayer {
    private SceneSprite sprite;

    public ProxyLayer(Scene source, ResourceLoader factory) {
        super(source, factory);
        initialize();
    }

    @Override
    public final void rebuild() {
        sprite = spriteFactory.loadRegion(source.getPrimary(), source.getSecondary());

        layers.clear();
        layers.add(sprite);

        // Only non-default geometry is applied; otherwise the loaded sprite keeps its own values.
        if (customWidth > 0f && customHeight > 0f) sprite.setSize(customWidth, customHeight);
        if (rotation != 0f) sprite.setRotation(rotation);
        if (scale != 1f) sprite.setScaleFactor(scale);
        if (centered) sprite.setOriginCenter();
        else sprite.setPosition(offsetX, offsetY);

        baseWidth = sprite.getBaseWidth();
        baseHeight = sprite.getBaseHeight();

        initialized = true;
    }

    /**
     * Both setters do nothing before the first rebuild, because sprite is still null.
     */
    public final void setTransform(ColorValue transform) {
        if (sprite != null) sprite.setViewport(transform);
    }

    public final void setColor(float r, float g, float b) {
        if (sprite != null) sprite.moveViewport(r, g, b);
    }
}
