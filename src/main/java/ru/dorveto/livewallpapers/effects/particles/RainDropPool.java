/*
 * Supplies RainDrop instances to RainEffect. The libGDX Pool base calls newObject only when no
 * freed instance is waiting, and each new drop gets a fresh random layer and the effect's scale.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class RainDropPool extends Pool {

    private RainEffect effect;
    private ResourceLoader context;

    RainDropPool(RainEffect raindrop, ResourceLoader context) {
        this.effect = raindrop;
        this.context = context;
    }

    @Override
    protected final Object newObject() {
        return new RainDrop(this.effect, this.effect.config.createRandomLayer(), 0, 0, this.effect.scale, this.context);
    }
}
