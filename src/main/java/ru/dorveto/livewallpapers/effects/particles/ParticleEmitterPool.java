package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

/**
 * A pool for a BirdFlock that creates FlockBird items on fixed layers, unlike the random layers the
 * star and streak pools use.
 */
final class ParticleEmitterPool extends Pool {

    private BirdFlock owner;
    private ResourceLoader settings;

    ParticleEmitterPool(BirdFlock owner, ResourceLoader settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected final Object newObject() {
        return new FlockBird(this.owner, this.owner.config.createFixedLayer(), 0, 0, this.owner.scale, this.settings);
    }
}
