/*
 * A streak that travels along a slanted path while shrinking. fade runs from 1 down to 0, and
 * applyState places the streak at the path's end when fade is 1 and at its start when fade is 0,
 * scaling size and depth with it. isAlive ends the streak once fade leaves 0..1. Path, size and
 * sway are randomized in reset from the AppSettings streak area.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class Streak extends ChildObject {

    private StreakField owner;
    private float time;
    private float widthFactor;
    private float heightFactor;
    private float swayMin;
    private float swayRange;
    private float startY;
    private float endY;
    private float startX;
    private float endX;
    private float fade;
    private float fadeRate;
    private float swayFrequency;

    public Streak(StreakField owner, ProxyLayer behavior, int posX, int posY, float scale, ResourceLoader loader) {
        super(behavior, 0, 0, scale, loader);
        this.owner = owner;
    }

    @Override
    public final void place(ParallaxController entity, State state, RandomPresetLayer layerBildr) {
        this.onScreen = this.behavior.update(state, entity);
    }

    @Override
    public final void activate(ParallaxController entity, State state) {
        // the first batch starts at random points along the path
        if (!this.owner.started) {
            // fade lands in 0.1..1, for example a draw of 4 gives 0.25, so the initial batch is
            // already spread along its paths.
            this.fade = 1 / WallpaperUtils.randomFloat(1, 10);
        } else {
            this.fade = 1;
        }
        this.reset();
    }

    @Override
    public final void placeAt(ParallaxController entity, State state, float screenX, float screenY) {
        this.fade = 1;
        this.reset();
    }

    private void reset() {
        this.swayFrequency = WallpaperUtils.randomGaussian(0.5f) + 1;
        this.swayMin = WallpaperUtils.randomFloat(0.1f, 0.5f);
        this.swayRange = WallpaperUtils.randomFloat(0.7f, 1);
        this.heightFactor = WallpaperUtils.randomFloat(0.7f, 4);
        this.widthFactor = WallpaperUtils.randomFloat(1, 4);
        this.fadeRate = WallpaperUtils.randomFloat(0.5f, 1.5f);
        // Start x ranges from 300 left of streakStartX to mid-view; end x stops 150 × widthFactor
        // short of the right edge, the streak's full width at fade 1.
        this.startX = WallpaperUtils.randomFloat(AppSettings.streakStartX - 300, AppSettings.viewWidth / 2);
        this.endX = WallpaperUtils.randomFloat(AppSettings.streakStartX - 300, AppSettings.viewWidth - 150 * this.widthFactor);
        this.startY = AppSettings.streakStartY;
        this.endY = AppSettings.streakStartY + AppSettings.streakHeight;
        this.time = WallpaperUtils.randomFloat(0, 15);
        // Rotation comes from the path's slope: the atan of horizontal over vertical span,
        // doubled.
        this.behavior.setRotation((float) Math.atan((this.endX - this.startX) / (this.endY - this.startY)) * 2);
        this.applyState(this.fade);
    }

    private void applyState(float f1) {
        // Sway maps sin(swayFrequency·time) from −1..1 onto swayMin..swayRange, then fade shrinks
        // it; size and depth scale with fade too, so fade 0.5 with widthFactor 2 gives width 150.
        this.behavior.setScale(WallpaperUtils.lerpWithRange(this.swayMin, this.swayRange, MathUtils.sin(this.swayFrequency * this.time), -1, 1) * f1);
        this.behavior.setCustomSize(this.widthFactor * 150 * f1, this.heightFactor * 20 * f1);
        this.posZ = WallpaperUtils.lerp(this.owner.minSpeed, this.owner.maxSpeed, f1);
        this.posX = WallpaperUtils.lerp(this.startX, this.endX, f1);
        this.posY = WallpaperUtils.lerp(this.startY, this.endY, f1);
    }

    @Override
    public final void draw(ParallaxController controller, State state) {
        // fade drops by fadeRate × 0.1 per second, weighted by interpolateCurve over fade and by
        // the field's windStrength; with rate, curve and wind all 1 that is 0.1 per second, about
        // ten seconds for a full path.
        this.fade = (float) ((double) this.fade - (double) this.fadeRate * 0.1D * (double) controller.getDurationSec() * WallpaperUtils.interpolateCurve(0.1f, 1, this.fade, 0, 1, 5) * (double) this.owner.windStrength);
        this.time += controller.getDurationSec();
        this.applyState(this.fade);
        super.draw(controller, state);
    }

    @Override
    public final boolean isAlive() {
        return this.fade <= 1 && this.fade >= 0;
    }
}
