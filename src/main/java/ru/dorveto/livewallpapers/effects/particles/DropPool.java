/*
 * Supplies Drop instances to RainScene through the libGDX Pool. newObject runs only when no drop
 * is free, and it gives each new drop its own random layer.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class DropPool extends Pool {

    private ResourceLoader config;
    private RainScene scene;

    DropPool(RainScene scene, ResourceLoader config) {
        super();
        this.scene = scene;
        this.config = config;
    }

    @Override
    protected final Object newObject() {
        return new Drop(scene, scene.config.createRandomLayer(), 0, 0, scene.scale, config);
    }
}
