/*
 * Moves a ray layer across the world in timed passes driven by an Envelope. parseParams reads the
 * vertical ranges, the timing, the scale range, the direction and a minimum sun angle, then builds
 * a LightRaysMover. On each new pass that mover writes random start and end points, a mirror flag
 * and a scale back into this object's package-private fields. applyScale reads the envelope's
 * progress every frame and interpolates the position between those points. It also flips the
 * sprites and applies the scale, or hides the object when the envelope reports a negative value.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * 7, Нижнее y левое,  numeric, 500;
 * 8, Верхнее y левое, numeric, 200;
 * 9, Нижнее y правое, numeric, 500;
 * 10,Верхнее y правое,numeric, 200;
 * 11,Длит. Движения (сек), slider, 2,1,5;
 * 12,Длит. Ожидания (сек), slider, 10,1,20;
 * 13,Разброс времени (%), slider, 50,0,100;
 * 14,Минимальный масштаб, slider, 1,0,2;
 * 15,Максимальный масштаб, slider, 1,0,2;
 * 16,Направление движения (0 - в обе стороны / 1 - направо / 2 - налево), numeric, 0;
 * 17,Минимальное солнце для появления, switchSlider,,-10,10;
 * 20,Шейдер, string,
 */


public class LightRays extends PositionedObject {
  /**
   * Declares parameter slots 7 to 17 and 20 on top of PositionedObject.descriptor, so the indices
   * read in parseParams line up with this list.
   */
  public static SettingsSchema FACTORY = new LightRaysFactory(LightRays.class, PositionedObject.descriptor, "7, Нижнее y левое,  numeric, 500;8, Верхнее y левое,  numeric, 200;9, Нижнее y правое,  numeric, 500;10, Верхнее y правое,  numeric, 200;11, Длит. Движения (сек), slider, 2,1,5;12, Длит. Ожидания (сек), slider, 10,1,20;13, Разброс времени (%), slider, 50,0,100;14, Минимальный масштаб, slider, 1,0,2;15, Максимальный масштаб, slider, 1,0,2;16, Направление движения (0 - в обе стороны / 1 - направо / 2 - налево), numeric, 0;17, Минимальное солнце для появления, switchSlider,,-10,10;20, Шейдер, string,");
  /**
   * Sun angle below which a waiting pass is not allowed to advance.
   */
  private float minSunAngle;
  /**
   * 0 picks a random side per pass, 1 keeps passes unmirrored, and any other value mirrors every
   * pass.
   */
  int direction;
  /**
   * The pass endpoints below are written by LightRaysMover.recalculate, not by this class.
   */
  float startX;
  float startY;
  float endX;
  float endY;
  float bottomLeftY;
  float topLeftY;
  float bottomRightY;
  float topRightY;
  float minScale;
  float maxScale;
  /**
   * Scale picked by the mover for the current pass, between minScale and maxScale.
   */
  float currentScale;
  private float moveTime;
  private float waitTime;
  private float timeSpread;
  /**
   * When true the pass is interpolated from the end point back to the start point.
   */
  boolean mirrored;
  protected Envelope mover;
  /**
   * Stays false until the mover's first recalculate, so applyScale does not push a scale that has
   * not been picked yet.
   */
  boolean started;

  public LightRays(String[] paramList, ResourceLoader assetLoader) {
    super(paramList, assetLoader);
  }
  @Override
  public void parseParams() {
    super.parseParams();
    this.bottomLeftY = readFloat(7);
    this.topLeftY = readFloat(8);
    this.bottomRightY = readFloat(9);
    this.topRightY = readFloat(10);
    this.moveTime = readPositiveFloat(11);
    this.waitTime = readPositiveFloat(12);
    // Stores the spread as a factor rather than a percentage; for example, 50 % becomes 50 / 100 +
    // 1 = 1.5.
    this.timeSpread = (readPositiveFloat(13) / 100.0F + 1.0F);
    this.minScale = readFloat(14);
    this.maxScale = readFloat(15);
    this.direction = readInt(16);
    // Slot 20 wins only when it holds a non-empty number; otherwise slot 17 is parsed, with -1000
    // passed as the fallback value.
    this.minSunAngle = WallpaperUtils.parseFloatOr(!this.params[20].equals("") && WallpaperUtils.isNumeric(this.params[20]) ? this.params[20] : this.params[17], -1000.0F);
    // Built last because its recalculate reads the fields set above; every call to parseParams
    // replaces the envelope with a new one.
    this.mover = new LightRaysMover(this, this.waitTime, this.timeSpread, this.moveTime, 1.0F);
  }
  @Override
  public void applyScale(ParallaxController controller, State state) {
    super.applyScale(controller, state);
    // Without an envelope there is no progress value, so the object stays hidden.
    if (this.mover == null) {
      this.onScreen = false;
      return;
    }
    // Advancing by zero seconds reads the current phase; while it is negative and the sun is below
    // the threshold, the real advance below is skipped, so time is not fed to the envelope.
    if ((this.mover.advance(0.0F) < 0.0F) && (state.sunAngle < this.minSunAngle)) {
      this.onScreen = false;
      return;
    }
    // Here the frame's duration is fed to the envelope, and the returned progress drives the
    // interpolation.
    float f = this.mover.advance(controller.getDurationSec());
    if (f >= 0.0F) {
      if (!this.mirrored) {
        // The unmirrored pass runs from start to end, so the layer enters at startX, left of the
        // world, and leaves at endX.
        this.posX = WallpaperUtils.lerp(this.startX, this.endX, f);
        this.posY = WallpaperUtils.lerp(this.startY, this.endY, f);
        // A centered behaviour grows around its middle, so the position is shifted by half the
        // extra size; for example, width 200 at scaleX 1.5 adds 200 * 0.5 / 2 = 50.
        if (this.behavior.isCentered()) {
          this.posX += this.behavior.getWidth() * (this.behavior.getScaleX() - 1.0F) / 2.0F;
          this.posY += this.behavior.getHeight() * (this.behavior.getScaleY() - 1.0F) / 2.0F;
        }
      }
      else {
        // The mirrored pass swaps the endpoints, so progress 0 sits at the end point.
        this.posX = WallpaperUtils.lerp(this.endX, this.startX, f);
        this.posY = WallpaperUtils.lerp(this.endY, this.startY, f);
        if (this.behavior.isCentered()) {
          this.posX += this.behavior.getWidth() * (this.behavior.getScaleX() - 1.0F) / 2.0F;
          this.posY += this.behavior.getHeight() * (this.behavior.getScaleY() - 1.0F) / 2.0F;
        }
      }
      Array layers = this.behavior.getLayers();
      // Sprites are flipped only for random-direction passes that came out mirrored; direction 2
      // mirrors the path but leaves the sprites unflipped.
      for (int i = 0; i < layers.size; i++) {
        ((SceneSprite)layers.get(i)).flip((this.direction == 0) && (this.mirrored));
      }
      // The scale is set only once the mover has picked currentScale at least once.
      if (this.started) {
        this.behavior.setUniformScale(this.currentScale);
      }
    }
    else {
      // A negative progress value hides the layer between passes.
      this.onScreen = false;
    }
  }
}
