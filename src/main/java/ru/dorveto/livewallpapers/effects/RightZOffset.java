/*
 * Animated effect element that, after the base draw, moves the right-edge x of each layer's quad
 * to a parallax position at the rightZ depth. The value is computed from the first layer's width
 * and written into every layer.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

public class RightZOffset extends AnimatedEffectElement {

    private float rightZ;

    // Конструктор для создания независимого объекта
    public RightZOffset(String[] params, ResourceLoader loader) {
        super(params, loader);
    }

    // Чтение параметров из строки
    @Override
    public final void parseParams() {
        super.parseParams();
        // The value is read by key rather than by index. The schema entry for parameter 16 carries
        // the key right_z.
        rightZ = readFloatByKey("right_z");
    }

    // Перенос данных на буфер вершин
    @Override
    public final void draw(ParallaxController transform, State state) {
        super.draw(transform, state);
        Array layers = behavior.getLayers();
        if (layers.size <= 0) return; // если слоев нет - выходим
        SceneSprite layer = (SceneSprite) layers.get(0);
        // x правого края с учетом параллакса
        float fdx = transform.transformX(posX, rightZ) + (float) layer.getWidth();
        // Each layer gets the same value at indices 10 and 15. The remaining vertex data is left
        // as super.draw produced it.
        for (int i = 0; i < layers.size; i++) {
            layer = (SceneSprite) layers.get(i);
            float[] vertices = layer.getVertices();
            vertices[10] = fdx;
            vertices[15] = fdx;
        }
    }

    /**
     * Extends the AnimatedEffectElement.ANIMATION_TYPE schema with the right-edge depth entry.
     */
    public static SettingsSchema SETTINGS = new RightZOffsetFactory(RightZOffset.class, AnimatedEffectElement.ANIMATION_TYPE,
            "16, Правое z, slider, 1, , , right_z, 17;");

}
