/*
 * Animates one wave child of WaveEffect along a WaveTrack envelope. Each draw advances the track
 * by the frame time. For a non-negative position it sets y and uniform scale by interpolating
 * between the effect's start and end values, fades in over the first part of the pass and out over
 * the last part, and then hands over to ChildObject.draw.
 */
package ru.dorveto.livewallpapers.effects.particles;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class WaveParticle extends ChildObject {
  private Envelope track;
  final WaveEffect effect;

  public WaveParticle(WaveEffect effect, ProxyLayer behavior, int screenX, int screenY, float viewZ,
                      ResourceLoader resources) {
    super(behavior, 0, 0, viewZ, resources);
    this.effect = effect;
  }

  @Override
  public final void place(ParallaxController parallax, State state, RandomPresetLayer appearance) {
    onScreen = behavior.update(state, parallax);
    ((ProxyLayer) behavior).setTransform(appearance.getTransform());
  }

  @Override
  public final void activate(ParallaxController parallax, State state) {
    resetTrack();
  }

  @Override
  public final void placeAt(ParallaxController parallax, State state, float x, float y) {
    resetTrack();
  }

  private void resetTrack() {
    track = new WaveTrack(this,
                          effect.waitTime, effect.scatter,
                          effect.moveTime, effect.scatter
    );
    // Advancing by a random time within one wait-plus-move cycle keeps waves that were spawned
    // together from moving in step.
    track.advance(WallpaperUtils.randomFloat(0, effect.waitTime + effect.moveTime));
  }

  @Override
  public final void draw(ParallaxController parallax, State state) {
    float pos = track.advance(parallax.getDurationSec());
    // A negative track position hides the particle for this frame and skips the rest of the draw.
    if (pos < 0) {
      onScreen = false;
      return;
    }

    posY = WallpaperUtils.lerp(effect.startY, effect.endY, pos);
    behavior.setUniformScale(WallpaperUtils.lerp(effect.startScale, effect.endScale, pos));

    // With fadeInEnd 0.15 and fadeOutStart 0.8, pos 0.075 gives scale 0.5, pos 0.5 gives 1 and pos
    // 0.9 gives 0.5.
    if (pos < effect.fadeInEnd) {
      behavior.setScale(WallpaperUtils.lerpWithRange(0, 1, pos, 0, effect.fadeInEnd));
    } else {
      if (pos < effect.fadeOutStart) {
        behavior.setScale(1);
      } else {
        behavior
            .setScale(WallpaperUtils.lerpWithRange(1, 0, pos, effect.fadeOutStart, 1));
      }
    }
    super.draw(parallax, state);
  }

  @Override
  public final void paint(ShaderBatch batch) {
    super.paint(batch);
  }

  @Override
  public final boolean isAlive() {
    // The particle always reports alive, so WaveEffect keeps its full particle count once reached.
    return true;
  }
}
