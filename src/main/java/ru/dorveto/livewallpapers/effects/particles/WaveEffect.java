/*
 * Keeps a set number of WaveParticle children. Each one repeatedly moves from startY to endY at a
 * random x between startX and endX, scales from startScale to endScale and fades in and out on the
 * way. parseParams reads the numbered settings from DESCRIPTOR into package-visible fields that
 * the particles and their WaveTrack read. updateState adds one particle per call until waveCount
 * is reached; since a WaveParticle never reports itself dead, the population then stays constant.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;

public class WaveEffect extends GroupObject {
  /**
   * The leading number of each entry is the config index read in parseParams; slider entries also
   * carry a default, min and max.
   */
  public static SettingsSchema DESCRIPTOR = new WaveEffectFactory(WaveEffect.class,
                                                                  GroupObject.schema,
                                                                  "3, Начальное x, numeric, 0;"
                                                                  + "4, Начальное y, numeric, 900;"
                                                                  + "9, Конечное x, numeric, 2048;"
                                                                  + "10, Конечное y, numeric, 1100;"
                                                                  + "5, z, slider,0.2,0,1;"
                                                                  + "8, Количество волн, numeric, 10;"
                                                                  + "11, Длит. Движения (сек), slider, 12,1,20;"
                                                                  + "12, Длит. Ожидания (сек), slider, 5,1,20;"
                                                                  + "13, Разброс времени (%), slider, 15,0,100;"
                                                                  + "14, Конец появления (в процентах от 0 до 1), slider, 0.15,0,1;"
                                                                  + "15, Начало исчезания (в процентах от 1 до 0), slider,"
                                                                  + " 0.8,0,1;"
                                                                  + "18, Начальный масштаб размер, slider, 0.5,0,2;"
                                                                  + "19, Конечный масштаб,  slider, 1,0,2;");
  float startX;
  float endX;
  float startY;
  float endY;
  private float waveCount;
  float startScale;
  float endScale;

  float fadeInEnd;
  float fadeOutStart;

  float moveTime;
  float waitTime;
  float depth;
  float scatter;

  public WaveEffect(String[] path, ResourceLoader resLoader) {
    super(path, resLoader);
    children = new Array();
    pool = new WaveParticlePool(this, resLoader);
  }

  @Override
  public final void parseParams() {
    super.parseParams();

    startX = readFloat(3);
    startY = readFloat(4);
    depth = readFloat(5);
    // waveCount is a float compared with children.size, so a fractional value rounds the
    // population up: 2.5 allows 3 particles.
    waveCount = readPositiveFloat(8);
    endX = readFloat(9);
    endY = readFloat(10);

    moveTime = readPositiveFloat(11);
    waitTime = readPositiveFloat(12);
    // The percentage becomes a multiplier above 1. The default 15 gives 1.15, which WaveTrack
    // receives as the random range of both durations.
    scatter = (readPositiveFloat(13) / 100) + 1;

    // fadeInEnd and fadeOutStart are positions in the 0..1 progress of each pass, used by
    // WaveParticle.draw.
    fadeInEnd = readFloat(14);
    fadeOutStart = readFloat(15);
    startScale = readFloat(18);
    endScale = readFloat(19);
  }

  @Override
  public final void update(ParallaxController centre, State state) {
    super.update(centre, state);

  }


  @Override
  public final void updateState(ParallaxController centre, State state) {
    // Only one spawn happens per call, so the waves appear one at a time.
    if (children.size < waveCount) {
      spawnObjects(centre, state, 1);
    }
  }
}
