package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.ax;
import ru.dorveto.livewallpapers.render.ResourceLoader;

/**
 * A pool for a BirdFlock that creates Raindrop items on fixed layers, unlike the random layers the
 * star and streak pools use.
 */
final class ParticleEmitterPool extends ax {

    private BirdFlock owner;
    private ResourceLoader settings;

    ParticleEmitterPool(BirdFlock owner, ResourceLoader settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected final Object a() {
        return new Raindrop(this.owner, this.owner.config.createFixedLayer(), 0, 0, this.owner.scale, this.settings);
    }
}
