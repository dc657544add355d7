/*
 * Drives one pooled precipitation particle for PrecipitationEffect. activate scatters the particle
 * randomly over the visible area, and placeAt drops it at a touch point; both finish in
 * initMotion, which picks a random sine swing for each axis. Each draw adds wind drift and the
 * swings, wraps untouched particles around the screen edges, leans the sprite with its horizontal
 * speed, fades it in or out and counts it into the owner's activeCount. After 30 seconds, or when
 * the owner marks it falling, it fades out and isAlive turns false.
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

final class DriftParticle extends ChildObject {

  private PrecipitationEffect owner;
  private float baseX;
  private float amplitudeY;
  private float baseY;
  private float size;
  private float elapsed;
  private float fade;
  /**
   * Package-visible so PrecipitationEffect.update can force surplus particles to fade out; once
   * set, only initMotion clears it.
   */
  boolean falling;
  private float rotation;
  /**
   * Marks touch-spawned particles, which skip screen wrapping and are left out of activeCount.
   */
  private boolean fixed;
  private float amplitudeFactor;
  private float periodX;
  private float periodY;
  private float phaseX;
  private float phaseY;
  private float amplitudeX;

  public DriftParticle(PrecipitationEffect owner, ProxyLayer behavior, int screenX, int screenY,
                       float viewZ,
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
    // Sampling the reciprocal uniformly skews sizes toward minSize. With sizes 10 and 40 the draw
    // lies in 0.025..0.1, and its midpoint 0.0625 gives 16, not 25.
    size = 1 / WallpaperUtils.randomFloat(1f / owner.maxSize, 1f / owner.minSize);
    // Depth follows size, with a ±10% jitter so that particles of equal size do not all share one
    // depth.
    posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, size * WallpaperUtils.randomFloat(0.9f, 1.1f),
                                        owner.minSize,
                                        owner.maxSize);
    baseX = parallax.untransformX(
        WallpaperUtils.randomFloat(-size, AppSettings.viewWidth), posZ
                                 );
    baseY = WallpaperUtils.randomFloat(owner.topY, AppSettings.worldHeight);
    // Randomly spawned particles fade in from zero; placeAt starts them at full fade instead.
    fade = 0;
    initMotion(size);
  }

  @Override
  public final void placeAt(ParallaxController parallax, State state, float x, float y) {
    size = 1 / WallpaperUtils.randomFloat(1f / owner.maxSize, 1f / owner.minSize);
    posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, size * WallpaperUtils.randomFloat(0.9f, 1.1f),
                                        owner.minSize,
                                        owner.maxSize);
    // The touch point becomes the particle's centre, and screen y is turned into world y by
    // subtracting it from worldHeight.
    baseX = parallax.untransformX(x, posZ) - size / 2f;
    baseY = AppSettings.worldHeight - y - size / 2f;
    fade = 1;
    fixed = true;
    initMotion(size);
  }

  private void initMotion(float size) {
    elapsed = 0;
    // Particles with larger posZ get wider swings: the factor runs from 0.3 at z 0 up to 1 at
    // maxZ.
    amplitudeFactor = WallpaperUtils.lerpWithRange(0.3f, 1, posZ, 0, owner.maxZ);
    falling = false;

    periodX = owner.flightDuration * WallpaperUtils.randomFloat(0.5f, 1.5f);
    amplitudeX = owner.flightDistance * WallpaperUtils.randomFloat(0.5f, 1.5f) * amplitudeFactor;
    phaseX = WallpaperUtils.randomFloat(0, periodX);
    // Subtracting the swing at the starting phase means that with elapsed at zero posX equals the
    // chosen spot, so the particle does not jump when draw adds the swing back.
    baseX -= swingOffset(phaseX, periodX, amplitudeX);

    periodY = owner.flightDuration * WallpaperUtils.randomFloat(0.5f, 1.5f);
    phaseY = WallpaperUtils.randomFloat(0, periodY);
    amplitudeY = owner.flightDistance * WallpaperUtils.randomFloat(0.5f, 1.5f) * amplitudeFactor;
    baseY -= swingOffset(phaseY, periodY, amplitudeY);

    rotation = 0;
    behavior.setCustomSize(size, size);
  }

  @Override
  public final void draw(ParallaxController parallax, State state) {
    float parentX = posX;
    // elapsed drives both the swing phases and the 30-second lifetime check below.
    elapsed += parallax.getDurationSec();

    // The drift step is multiplied by size, so bigger particles move sideways faster in the same
    // wind.
    baseX += owner.windSpeed * parallax.getDurationSec() * size;

    posX = baseX + swingOffset(elapsed + phaseX, periodX, amplitudeX);
    posY = baseY + swingOffset(elapsed + phaseY, periodY, amplitudeY);
    screenX = parallax.transformX(posX, posZ);
    screenY = ParallaxController.flipY(posY, size);

    boolean changedPos = false;

    // The wrap shifts baseX as well as posX; otherwise the next draw would rebuild posX from the
    // old baseX and throw the particle back across the screen.
    if (!fixed && screenX < -size) {
      posX += AppSettings.viewWidth;
      baseX += AppSettings.viewWidth;
      screenX += AppSettings.viewWidth;
      changedPos = true;
    }
    if (!fixed && screenX > AppSettings.viewWidth) {
      posX -= AppSettings.viewWidth;
      baseX -= AppSettings.viewWidth;
      screenX -= AppSettings.viewWidth;
      changedPos = true;
    }
    behavior.setOffset(screenX, screenY);

    // lean according to the horizontal speed, unless the particle just wrapped around
    float targetAngle = rotation;
    if (!changedPos) {
      // parentX holds posX from before this frame, so the speed is positive when the particle
      // moves toward smaller x; the jump from a wrap would read as a huge speed, which is why
      // wrapped frames keep the current angle.
      float screenSpeed = (parentX - posX) / parallax.getDurationSec();
      if (screenSpeed >= 0) {
        targetAngle = WallpaperUtils.interpolateCurve(35, 0, screenSpeed, 250, 0, 2);
      } else {
        targetAngle = WallpaperUtils.interpolateCurve(-35, 0, screenSpeed, -250, 0, 2);
      }
    }
    // stepTowards moves rotation toward the target by a limited amount per call, which smooths the
    // lean instead of snapping it.
    rotation = WallpaperUtils.stepTowards(rotation, targetAngle, 4);
    behavior.setRotation(rotation);

    // Thirty seconds of flight ends the particle's life even if the owner never marked it.
    if (elapsed > 30) {
      falling = true;
    }
    if (falling && fade > 0) {
      // Fade changes by the frame time in seconds, so a full fade in or out takes about one
      // second.
      fade -= parallax.getDurationSec();
    }
    if (!falling && fade < 1) {
      fade += parallax.getDurationSec();
    }
    fade = WallpaperUtils.clampUnit(fade);
    behavior.setScale(fade);
    // Only particles that are neither falling nor fixed are counted. PrecipitationEffect compares
    // this count with its target and resets it in updateState.
    if (!falling && !fixed) {
      owner.activeCount++;
    }
  }

  private static float swingOffset(float time, float period, float range) {
    // 6.2831855 is 2π, so the offset completes one full sine cycle every period seconds and stays
    // within ±range.
    return MathUtils.sin(6.2831855f * time / period) * range;
  }

  @Override
  public final boolean isAlive() {
    // A falling particle stays alive until its fade reaches zero; a particle that is not falling
    // always reports alive.
    if (falling) {
      return !(fade <= 0);
    }
    return true;
  }
}
