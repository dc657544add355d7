/*
 * Extends a libGDX sprite with a name, a layer, an unscaled base size and a ColorValue that
 * carries shading parameters as well as alpha. setViewport turns that value into the tint, scaled
 * by the global brightness. Draw hands its offset and scale to the ShaderBatch as brightness and
 * contrast before drawing. setScaleFactor multiplies the alpha, and flip mirrors the quad by
 * editing vertex positions directly.
 */
package ru.dorveto.livewallpapers.sprites;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ShaderBatch;

public final class SceneSprite extends Sprite {
    private String layerName;
    private float scale = 1;
    private String regionName;
    /**
     * Base size is the atlas region's original size before packing trimmed it, or else the pixel
     * size of the region or texture.
     */
    private float width, height;
    public ColorValue viewport = new ColorValue();

    public SceneSprite(AtlasRegion textureRegion, String regionName, String layerName) {
        this.regionName = regionName;
        this.layerName = layerName;
        setRegion(textureRegion);
        // The origin is the centre of the untrimmed image, while the bounds below use the trimmed
        // region plus its offsets, so rotation and scaling pivot on the full image's centre.
        setOrigin(textureRegion.originalWidth / 2.0f, textureRegion.originalHeight / 2.0f);

        int w = textureRegion.getRegionWidth();
        int h = textureRegion.getRegionHeight();
        width = textureRegion.originalWidth;
        height = textureRegion.originalHeight;

        // When rotate is set, super.rotate90(true) runs first and the size pair is then passed as (h, w)
        // instead of (w, h).
        if (textureRegion.rotate) {
            super.rotate90(true);
            super.setBounds(textureRegion.offsetX, textureRegion.offsetY, h, w);
        } else {
            super.setBounds(textureRegion.offsetX, textureRegion.offsetY, w, h);
        }

        setColor(1, 1, 1, 1);
    }

    public SceneSprite(TextureRegion sprite, String regionName, String layerName) {
        super(sprite);
        this.regionName = regionName;
        this.layerName = layerName;
        width = sprite.getRegionWidth();
        height = sprite.getRegionHeight();
    }

    public SceneSprite(Texture textureRegion, String regionName, String layerName) {
        super(textureRegion);
        width = textureRegion.getWidth();
        height = textureRegion.getHeight();
        this.regionName = regionName;
        this.layerName = layerName;
    }

    public final void setViewport(ColorValue val) {
        this.viewport = val;
        super.setColor(
                val.getRed() * AppSettings.brightness,
                val.getGreen() * AppSettings.brightness,
                val.getBlue() * AppSettings.brightness,
                val.getAlpha()
        );
    }

    /**
     * Does nothing when viewport is null; otherwise it changes the stored object in place, so the
     * caller that passed it to setViewport sees the new values too.
     */
    public final void moveViewport(float x, float y, float scale) {
        if (viewport != null) {
            viewport.setColor(x, y, scale);
            setViewport(viewport);
        }
    }

    @Override
    public final void setAlpha(float alpha) {
        // Alpha is written into viewport as well, so a later setViewport or setScaleFactor reads
        // the same value.
        viewport.setAlpha(alpha);
        super.setAlpha(alpha);
    }

    public final void draw(ShaderBatch batch) {
        batch.setBrightnessContrast(viewport.getOffset(), viewport.getScale());
        super.draw(batch);
    }

    public final float getBaseWidth() {
        return width;
    }

    public final float getBaseHeight() {
        return height;
    }

    /**
     * The value passed on is viewport.getAlpha() times scale, e.g. 2 × 0.5 = 1. getScaledHeight works out
     * the same product from the current viewport, not a stored copy.
     */
    public final void setScaleFactor(float scale) {
        this.scale = scale;
        super.setAlpha(viewport.getAlpha() * scale);
    }

    public final float getScaledHeight() {
        return viewport.getAlpha() * scale;
    }

    public final void flip(boolean flip) {
        float[] vertices = this.getVertices();
        // mirror the quad horizontally by swapping left and right vertex positions
        if ((flip && vertices[0] < vertices[15]) || (!flip && vertices[0] > vertices[15])) {
            float temp = vertices[0];
            vertices[0] = vertices[15];
            vertices[15] = temp;

            temp = vertices[1];
            vertices[1] = vertices[16];
            vertices[16] = temp;

            temp = vertices[5];
            vertices[5] = vertices[10];
            vertices[10] = temp;

            temp = vertices[6];
            vertices[6] = vertices[11];
            vertices[11] = temp;
        }
    }
}
