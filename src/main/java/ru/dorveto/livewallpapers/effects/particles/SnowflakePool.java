/*
 * Supplies SwayingSprite instances to SnowEffect. The libGDX Pool base calls newObject only when
 * no freed instance is waiting, and each new flake gets a fresh random layer and the effect's
 * scale.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class SnowflakePool extends Pool {

    private SnowEffect effect;
    private ResourceLoader context;

    SnowflakePool(SnowEffect snow, ResourceLoader context) {
        this.effect = snow;
        this.context = context;
    }

    @Override
    protected final Object newObject() {
        return new SwayingSprite(this.effect, this.effect.config.createRandomLayer(), 0, 0, this.effect.scale, this.context);
    }
}
