/*
 * libGDX Pool that creates DriftParticle children for one PrecipitationEffect, each with a fresh
 * random layer from the effect's config and the effect's scale as its view z.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class PrecipitationParticlePool extends Pool {

  private PrecipitationEffect effect;
  private ResourceLoader context;

  PrecipitationParticlePool(PrecipitationEffect effect, ResourceLoader context) {
    super();
    this.effect = effect;
    this.context = context;
  }

  @Override
  protected final Object newObject() {
    return new DriftParticle(effect, effect.config.createRandomLayer(), 0, 0, effect.scale, context
    );
  }
}
