package ru.dorveto.livewallpapers.sprites;

import com.badlogic.gdx.graphics.g2d.ad;
import com.badlogic.gdx.graphics.g2d.ai;
import com.badlogic.gdx.graphics.g2d.z;
import com.badlogic.gdx.graphics.r;

import android.support.a.a_2;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ShaderBatch;

/**
 * Keeps the base size taken in the constructor apart from any later scaling. getBaseWidth and
 * getBaseHeight return these values unchanged for the sprite's whole life.
 */
public final class SceneSprite extends z {
    private String layerName;
    private float scale = 1;
    private String regionName;
    private float width, height;
    public a_2 viewport = new a_2();

    public SceneSprite(ad textureRegion, String regionName, String layerName) {
        this.regionName = regionName;
        this.layerName = layerName;
        a(textureRegion);
        d(textureRegion.g / 2.0f, textureRegion.h / 2.0f);

        int w = textureRegion.p();
        int h = textureRegion.q();
        width = textureRegion.g;
        height = textureRegion.h;

        // When i is set, super.a(true) runs first and the size pair is then passed as (h, w)
        // instead of (w, h).
        if (textureRegion.i) {
            super.a(true);
            super.a(textureRegion.c, textureRegion.d, h, w);
        } else {
            super.a(textureRegion.c, textureRegion.d, w, h);
        }

        b(1, 1, 1, 1);
    }

    public SceneSprite(ai sprite, String regionName, String layerName) {
        super(sprite);
        this.regionName = regionName;
        this.layerName = layerName;
        width = sprite.p();
        height = sprite.q();
    }

    public SceneSprite(r textureRegion, String regionName, String layerName) {
        super(textureRegion);
        width = textureRegion.c();
        height = textureRegion.k();
        this.regionName = regionName;
        this.layerName = layerName;
    }

    /**
     * The first three values are multiplied by AppSettings.brightness and the fourth is passed
     * unchanged. A brightness change therefore only shows after the next setViewport call.
     */
    public final void setViewport(a_2 val) {
        this.viewport = val;
        super.b(
                val.d() * AppSettings.brightness,
                val.c() * AppSettings.brightness,
                val.b() * AppSettings.brightness,
                val.e()
        );
    }

    /**
     * Goes back through setViewport so the brightness scaling is worked out again after the move.
     */
    public final void moveViewport(float x, float y, float scale) {
        if (viewport != null) {
            viewport.a(x, y, scale);
            setViewport(viewport);
        }
    }

    @Override
    public final void a(float alpha) {
        viewport.a(alpha);
        super.a(alpha);
    }

    public final void draw(ShaderBatch batch) {
        batch.setColorParams(viewport.a(), viewport.f());
        super.a(batch);
    }

    public final float getBaseWidth() {
        return width;
    }

    public final float getBaseHeight() {
        return height;
    }

    /**
     * The value passed on is viewport.e() times scale, e.g. 2 × 0.5 = 1. getScaledHeight works out
     * the same product from the current viewport, not a stored copy.
     */
    public final void setScaleFactor(float scale) {
        this.scale = scale;
        super.a(viewport.e() * scale);
    }

    public final float getScaledHeight() {
        return viewport.e() * scale;
    }

    public final void flip(boolean flip) {
        // The swap only happens when the current order differs from the requested one, so calling
        // twice with the same flag leaves the vertices unchanged. Entries 0/1 trade with 15/16,
        // and 5/6 trade with 10/11.
        float[] vertices = this.b();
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
