/*
 * Object pool for one field's particles: when it is empty, newObject builds a Particle bound to
 * that field, with a random layer from the field's config and the field's scale.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class ParticlePool extends Pool {
    private ParticleField field;
    private ResourceLoader resources;

    ParticlePool(ParticleField field, ResourceLoader resources) {
        this.field = field;
        this.resources = resources;
    }

    @Override
    protected final Object newObject() {
        return new Particle(this.field, field.config.createRandomLayer(), 0, 0, field.scale, resources);
    }
}
