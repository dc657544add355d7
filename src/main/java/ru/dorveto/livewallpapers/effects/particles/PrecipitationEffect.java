/*
 * Manages a pool of DriftParticle children that drift across the screen as precipitation.
 * parseParams reads the numbered settings listed in DESCRIPTOR into package-visible fields, which
 * each particle reads on activation and on every draw. update eases the wind toward a noise
 * sample, sets a target population from count, screen width and objectsFluff, and marks surplus
 * particles as falling. updateState spawns at most one random particle per call, plus a burst at a
 * fresh touch point, and then clears activeCount for the particles' next draws.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.effects.WindNoise;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class PrecipitationEffect extends GroupObject {
  /**
   * Each entry starts with the config index that parseParams reads, followed by a label, a widget
   * kind and the default, with min and max for sliders; DESCRIPTOR also acts as the factory that
   * builds this effect.
   */
  public static SettingsSchema DESCRIPTOR = new PrecipitationEffectFactory(PrecipitationEffect.class,
                                                                           GroupObject.schema,
                                                                           "4, Верхнее y, numeric, 600;"
                                                                           + "5, Минимальное z, slider, 0.3,0,1;"
                                                                           + "8, Количество, numeric, 150;"
                                                                           +
                                                                           "9, Дистанция полета частиц по сторонам, slider,"
                                                                           + " " +
                                                                           "220,0,500;"
                                                                           + "10, Длительность полета, slider, 22,1,50;"
                                                                           + "11, Максимальное z, slider, 2.5,1,5;"
                                                                           + "12, Влияние ветра, slider, 20,0,50;"
                                                                           + "13, Минимальный угол солнца, slider, " +
                                                                           "-3," +
                                                                           "-10,10;"
                                                                           + "18, Минимальный размер, numeric, 10;"
                                                                           + "19, Максимальный размер, numeric, 40;");
  private float windInfluence;
  @SuppressWarnings("FieldCanBeLocal")
  private float minSunAngle;
  private int count;
  float topY;
  float minZ;
  float maxZ;

  float flightDuration;
  float flightDistance;
  float windSpeed;
  /**
   * Rebuilt by the particles' draw calls and cleared at the end of updateState.
   */
  int activeCount;
  int minSize;
  int maxSize;

  private int targetCount;


  public PrecipitationEffect(String[] path, ResourceLoader resLoader) {
    super(path, resLoader);
    children = new Array();
    // The pool creates DriftParticle instances bound to this effect.
    pool = new PrecipitationParticlePool(this, resLoader);
  }

  @Override
  public final void parseParams() {
    super.parseParams();

    topY = readFloat(4);
    minZ = readFloat(5);
    count = readInt(8);
    flightDistance = readFloat(9);
    // Read with readPositiveFloat because it scales the swing periods that swingOffset divides by.
    flightDuration = readPositiveFloat(10);
    maxZ = readFloat(11);
    windInfluence = readFloat(12);
    minSunAngle = readFloat(13);
    minSize = readInt(18);
    maxSize = readInt(19);
  }

  @Override
  public final void update(ParallaxController centre, State state) {
    super.update(centre, state);

    // When objectsFluff is zero or less, the whole effect is hidden instead of updated.
    if (AppSettings.objectsFluff > 0) {
      // The noise is sampled at the world x of screen x 0 at z 1, and stepTowards moves windSpeed
      // toward that wind by at most a step of 50 per call.
      windSpeed = WallpaperUtils.stepTowards(windSpeed, windInfluence * WindNoise
          .sample(centre.untransformX(0, 1)), 50);

      // count is per baseWidth of screen width, truncated to int. For example, count 150, objectsFluff 1
      // and a width of two units gives 300.
      targetCount =
          (int) (count * AppSettings.objectsFluff * AppSettings.viewWidth / AppSettings.baseWidth);

      // Below the minimum sun angle, or with any precipitationType other than 0, the target drops
      // to zero and every counted particle becomes surplus.
      if (state.sunAngle < minSunAngle || state.precipitationType != 0) {
        targetCount = 0;
      }
      if (activeCount > targetCount) {
        // let the surplus particles fade out
        int allowedToFall = activeCount - targetCount;
        // Example: 160 counted particles against a target of 150 marks the first 10 non-falling
        // children, in array order, as falling.
        for (int i = 0; i < children.size; i++) {
          if (!((DriftParticle) children.get(i)).falling) {
            ((DriftParticle) children.get(i)).falling = true;
            allowedToFall--;

            if (allowedToFall <= 0) {
              break;
            }//if
          }//if
        }//for
      }//if
    } else {
      visible = false;
    }

  }


  @Override
  public final void updateState(ParallaxController centre, State state) {
    // While the target is zero nothing spawns at all, touch bursts included.
    if (targetCount > 0) {
      if (activeCount < targetCount) {
        // Only one particle is spawned per call, so the population climbs gradually toward the
        // target.
        spawnObjects(centre, state, 1);
      }
      // A touch burst needs a fresh target and is off in preview mode; its size is objectsFluff
      // times 6 truncated, so 0.5 gives 3.
      if ((centre.getTarget() != null) && centre.hasFreshTarget() && !AppSettings.isPreviewMode) {
        spawnObjectsAt(centre, state, centre.getTarget().x, centre.getTarget().y,
                       (int) (AppSettings.objectsFluff * 6));
      }
    }//if

    // Clearing the count lets the next round of draws count live particles from scratch; without
    // it the count would only grow.
    activeCount = 0;
  }
}
