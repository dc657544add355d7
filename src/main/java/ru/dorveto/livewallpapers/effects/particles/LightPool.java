/*
 * Pool that builds SwayParticle instances for a LightScene when none are free, each on a fresh
 * random layer from the scene's config and at the scene's scale.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class LightPool extends Pool {

    private ResourceLoader config;
    private LightScene scene;

    LightPool(LightScene scene, ResourceLoader config) {
        super();
        this.scene = scene;
        this.config = config;
    }

    @Override
    protected final Object newObject() {
        return new SwayParticle(scene, scene.config.createRandomLayer(), 0, 0, scene.scale, config);
    }
}
