/*
 * Produces a 0..1 progress value over a randomly sized cycle for animations. Both constructors
 * forward to start or startOffset, which store the ranges, draw a duration and a start delay in
 * recalculate, and then set elapsed to a random point. Each advance call adds the frame delta and
 * maps elapsed to the delay, running or finished phase, drawing new ranges when a cycle ends.
 */
package ru.dorveto.livewallpapers.render;

import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Envelope {
   private float phaseOffset;
   private float phaseScale;
   private float cycleLength;
   private float cycleScale;
   private float startTime;
   private float elapsed;
   private boolean looping;
   private float progress = -1.0F;
   protected float duration;

   public Envelope(float length, float spread) {
      this.start(length, spread);
   }

   public Envelope(float offset, float offsetSpread, float length, float spread) {
      this.startOffset(offset, offsetSpread, length, spread);
   }

   public final void start(float length, float spread) {
      this.looping = true;
      this.phaseOffset = 0.0F;
      this.phaseScale = 1.0F;
      this.cycleLength = length;
      // A zero or negative length becomes 0.01 so the duration range is not built from zero.
      if(this.cycleLength <= 0.0F) {
         this.cycleLength = 0.01F;
      }

      this.cycleScale = spread;
      this.recalculate();
      // With phaseOffset 0 the delay range is 0 to 0, so the random elapsed lands inside the first
      // running cycle and looping instances start out of step.
      this.elapsed = WallpaperUtils.randomFloat(0.0F, this.duration);
   }

   public final void startOffset(float offset, float offsetSpread, float length, float spread) {
      this.looping = false;
      this.phaseOffset = offset;
      this.phaseScale = offsetSpread;
      this.cycleLength = length;
      if(this.cycleLength <= 0.0F) {
         this.cycleLength = 0.01F;
      }

      this.cycleScale = spread;
      this.recalculate();
      this.elapsed = WallpaperUtils.randomFloat(0.0F, this.startTime + this.duration);
   }

   public final float getProgress() {
      return this.progress;
   }

   /**
    * Advances the envelope. Returns -1 before the start, 0..1 while running
    * and -2 once a non-looping envelope has finished.
    */
   public final float advance(float delta) {
      this.elapsed += delta;
      if(this.elapsed < this.startTime) {
         this.progress = -1.0F;
      } else if(this.elapsed < this.startTime + this.duration) {
         this.progress = (this.elapsed - this.startTime) / this.duration;
      } else {
         // Overshoot past the cycle end is dropped because recalculate resets elapsed to 0. A
         // looping envelope then calls advance with zero delta to report the new cycle's first
         // value.
         this.recalculate();
         if(this.looping) {
            this.progress = this.advance(0.0F);
         } else {
            this.progress = -2.0F;
         }
      }

      return this.progress;
   }

   protected void recalculate() {
      this.elapsed = 0.0F;
      // Example: length 2 and spread 1.5 give a duration between about 1.33 and 3.
      this.duration = WallpaperUtils.randomFloat(this.cycleLength / this.cycleScale, this.cycleLength * this.cycleScale);
      this.startTime = WallpaperUtils.randomFloat(this.phaseOffset / this.phaseScale, this.phaseOffset * this.phaseScale);
   }
}
