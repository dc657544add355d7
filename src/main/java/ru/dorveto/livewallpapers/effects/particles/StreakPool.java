/*
 * Pool of Streak objects for one StreakField; each new streak receives a random layer from the
 * field's config, the field's scale and the shared loader.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class StreakPool extends Pool {

    private StreakField owner;
    private ResourceLoader settings;

    StreakPool(StreakField owner, ResourceLoader settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected final Object newObject() {
        return new Streak(this.owner, this.owner.config.createRandomLayer(), 0, 0, this.owner.scale, this.settings);
    }

}
