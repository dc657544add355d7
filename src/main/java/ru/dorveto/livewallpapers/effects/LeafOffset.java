/*
 * After the base draw, moves the right-edge x of every layer's quad to a parallax position
 * computed at its own depth. The left edge follows posZ, so the sprite stretches or shears as the
 * view scrolls. The edge position is computed once from the first layer's width and copied to all
 * layers.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

public class LeafOffset extends PositionedObject {

    private float offset;  // z правого края

    // Конструктор
    public LeafOffset(String[] params, ResourceLoader loader) {
        super(params, loader);
    }

    // Чтение параметров из строки
    @Override
    public final void parseParams() {
        super.parseParams();
        // Parameter 7 is the depth used for the right edge. The schema default is 1.
        offset = readFloat(7);
    }

    // Перенос данных на буфер вершин
    @Override
    public final void draw(ParallaxController transform, State state) {
        super.draw(transform, state);
        Array layers = behavior.getLayers();
        if (layers.size <= 0) return; // если слоев нет - выходим
        // Only the first layer's width is used to set the edge for every layer.
        SceneSprite layer = (SceneSprite) layers.get(0);
        float[] vertices = layer.getVertices();
        // x правого края с учетом параллакса
        float fdx = transform.transformX(posX, offset) + (float) layer.getWidth();
        // Only indices 10 and 15 are overwritten. These are the x slots of two vertices, matching
        // the five-float stride that SwayBranch also writes to. Left-edge x and all y values stay
        // as the base draw left them.
        for (int i = 0; i < layers.size; i++) {
            layer = (SceneSprite) layers.get(i);
            vertices = layer.getVertices();
            vertices[10] = fdx;
            vertices[15] = fdx;
        }
    }

    /**
     * Adds parameter 7 to the shared PositionedObject schema.
     */
    public static SettingsSchema SETTINGS = new LeafOffsetFactory(LeafOffset.class, PositionedObject.descriptor,
            "7, Правое z, slider, 1;");
}
