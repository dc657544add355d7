/*
 * Drives one pooled particle owned by a LightScene. It starts at a random spot or at a touch
 * point, drifts with the owner's windOffset and two sine swings, and wraps around the screen edges
 * unless it was touch-placed. Its scale blinks with a sine period of its own, and it counts itself
 * into the owner's activeCount while neither settled nor fixed. After 20 seconds, or once settled
 * is set, it is reported dead on the first frame its scale is not positive.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class SwayParticle extends ChildObject {
  private float baseY;
  private float baseX;
  private LightScene owner;
  private float size;
  private float elapsed;
  private float tilt;
  /**
   * Package-visible so the owner can set it; initMotion clears it.
   */
  boolean settled;
  private boolean fixed;
  private float amplitudeFactor;
  private float periodX;
  private float periodY;
  private float phaseX;
  private float phaseY;
  private float amplitudeX;
  private float amplitudeY;
  private float tiltPeriod;

  public SwayParticle(LightScene owner, ProxyLayer behavior, int screenX, int screenY, float viewZ,
                      ResourceLoader resources) {
    super(behavior, 0, 0, viewZ, resources);
    this.owner = owner;
  }

  @Override
  public final void place(ParallaxController parallax, State state, RandomPresetLayer appearance) {
    onScreen = behavior.update(state, parallax);
    ((ProxyLayer) behavior).setTransform(owner.bounds);
  }

  @Override
  public final void activate(ParallaxController parallax, State state) {
    fixed = false;
    // Reciprocal sampling favours small sizes: with sizes 10 and 40, the midpoint of 0.025..0.1
    // yields 16.
    size = 1 / WallpaperUtils.randomFloat(1f / owner.maxSize, 1f / owner.minSize);
    posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, size * WallpaperUtils.randomFloat(0.9f, 1.1f),
                                        owner.minSize,
                                        owner.maxSize);
    baseX = parallax.untransformX(
        WallpaperUtils.randomFloat(-size, AppSettings.viewWidth), posZ
                                 );
    // The start height is uniform between the owner's topY and worldHeight.
    baseY = WallpaperUtils.randomFloat(owner.topY, AppSettings.worldHeight);
    initMotion(size);
  }

  @Override
  public final void placeAt(ParallaxController parallax, State state, float x, float y) {
    size = 1 / WallpaperUtils.randomFloat(1f / owner.maxSize, 1f / owner.minSize);
    posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, size * WallpaperUtils.randomFloat(0.9f, 1.1f),
                                        owner.minSize,
                                        owner.maxSize);
    // Centres the particle on the touch point. The y value is flipped against worldHeight.
    baseX = parallax.untransformX(x, posZ) - size / 2f;
    baseY = AppSettings.worldHeight - y - size / 2f;
    fixed = true;
    initMotion(size);
  }

  private void initMotion(float size) {
    elapsed = 0;
    // Swing amplitude grows with depth, from 0.3 at z 0 to 1 at maxZ.
    amplitudeFactor = WallpaperUtils.lerpWithRange(0.3f, 1, posZ, 0, owner.maxZ);
    settled = false;
    // Each particle blinks at its own rate, one cycle every 0.7 to 7 seconds.
    tiltPeriod = WallpaperUtils.randomFloat(0.7f, 7f);

    periodX = owner.trailLength * WallpaperUtils.randomFloat(0.5f, 1.5f);
    amplitudeX = owner.spreadDistance * WallpaperUtils.randomFloat(0.5f, 1.5f) * amplitudeFactor;
    phaseX = WallpaperUtils.randomFloat(0, periodX);
    // Subtracting the swing at the starting phase keeps the first drawn position on the chosen
    // spot.
    baseX -= swingOffset(phaseX, periodX, amplitudeX);

    periodY = owner.trailLength * WallpaperUtils.randomFloat(0.5f, 1.5f);
    phaseY = WallpaperUtils.randomFloat(0, periodY);
    amplitudeY = owner.spreadDistance * WallpaperUtils.randomFloat(0.5f, 1.5f) * amplitudeFactor;
    baseY -= swingOffset(phaseY, periodY, amplitudeY);

    tilt = 1;
    behavior.setCustomSize(size, size);
  }

  @Override
  public final void draw(ParallaxController parallax, State state) {
    elapsed += parallax.getDurationSec();
    // The wind step is multiplied by size, so bigger particles drift faster.
    baseX += owner.windOffset * parallax.getDurationSec() * size;

    // Multiplying the sine by 3 before clampUnit makes the scale sit at its clamp limits for most
    // of each cycle, with short transitions between them.
    tilt = WallpaperUtils.clampUnit(MathUtils.sin(elapsed * 6.2831855f / tiltPeriod) * 3);
    behavior.setScale(tilt);

    posX = baseX + swingOffset(elapsed + phaseX, periodX, amplitudeX);
    posY = baseY + swingOffset(elapsed + phaseY, periodY, amplitudeY);
    screenX = parallax.transformX(posX, posZ);
    screenY = ParallaxController.flipY(posY, size);

    // Both posX and baseX shift by viewWidth so that the next draw, which rebuilds posX from
    // baseX, keeps the wrapped position.
    if (!fixed && screenX < -size) {
      posX += AppSettings.viewWidth;
      baseX += AppSettings.viewWidth;
      screenX += AppSettings.viewWidth;
    }
    if (!fixed && screenX > AppSettings.viewWidth) {
      posX -= AppSettings.viewWidth;
      baseX -= AppSettings.viewWidth;
      screenX -= AppSettings.viewWidth;
    }
    behavior.setOffset(screenX, screenY);
    // Touch-placed and settled particles are left out of the owner's count.
    if (!settled && !fixed) {
      owner.activeCount++;
    }
  }

  private static float swingOffset(float time, float period, float range) {
    return MathUtils.sin(6.2831855f * time / period) * range;
  }

  @Override
  public final boolean isAlive() {
    // Waiting for a non-positive tilt makes an expired particle vanish when its scale is already
    // at or below zero, not partway through a blink.
    if (settled || elapsed > 20) {
      return !(tilt <= 0);
    }
    return true;
  }
}
