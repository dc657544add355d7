/*
 * libGDX Pool that creates WaveParticle children for one WaveEffect, each with a random layer from
 * the effect's config and the effect's depth as view z.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Pool;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class WaveParticlePool extends Pool {

  private WaveEffect effect;
  private ResourceLoader context;

  WaveParticlePool(WaveEffect effect, ResourceLoader context) {
    super();
    this.effect = effect;
    this.context = context;
  }

  @Override
  protected final Object newObject() {
    return new WaveParticle(effect, effect.config.createRandomLayer(), 0, 0, effect.depth, context
    );
  }
}
