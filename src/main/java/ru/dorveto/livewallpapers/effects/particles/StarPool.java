/*
 * Pool of Star objects for one StarField; each new star gets a random layer from the field's
 * config, the field's scale and the shared loader.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class StarPool extends Pool {

    private StarField owner;
    private ResourceLoader settings;

    StarPool(StarField owner, ResourceLoader settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected final Object newObject() {
        return new Star(this.owner, this.owner.config.createRandomLayer(), 0, 0, this.owner.scale, this.settings);
    }

}
