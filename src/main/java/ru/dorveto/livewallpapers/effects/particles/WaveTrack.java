/*
 * Envelope that, on every recalculation, moves its WaveParticle to a random x between the effect's
 * startX and endX and back to startY, so each pass of the wave starts from a new spot.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class WaveTrack extends Envelope {
  private WaveParticle particle;

  WaveTrack(WaveParticle particle,
            float cycleDuration, float durationRandomRange, float transitionDuration,
            float transitionRandomRange) {
    super(cycleDuration, durationRandomRange, transitionDuration, transitionRandomRange);
    this.particle = particle;
  }

  @Override
  protected final void recalculate() {
    super.recalculate();
    particle.posX = WallpaperUtils.randomFloat(particle.effect.startX, particle.effect.endX);
    particle.posY = particle.effect.startY;
  }
}
