/*
 * Moves one rain streak along a straight path from a start point to an end point, with its
 * progress kept in alpha as a fraction from 0 to 1. activate or placeAt picks the starting
 * progress and calls recalculate, which draws random size, sway and path values from the owning
 * RainScene; draw advances alpha each frame, and applyPosition turns it into depth, position,
 * scale and size.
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

final class Drop extends ChildObject {

    private RainScene scene;
    private float alpha;
    private float swaySpeed, minSin, maxSin;
    private float startX, endX, startY, endY, speed;
    private float fadeWidth, fadeHeight;

    private float phaseTime;

    public Drop(RainScene scene, ProxyLayer layer, int pX, int pY, float scale, ResourceLoader config) {
        super(layer, 0, 0, scale, config);
        this.scene = scene;
    }

    @Override
    public final void place(ParallaxController renderer, State world, RandomPresetLayer glowRandomPresetLayer) {
        onScreen = behavior.update(world, renderer);
    }

    @Override
    public final void activate(ParallaxController params, State world) {
        // Before the scene's first batch is marked spawned, progress is 1/random(1,10), between
        // 0.1 and 1, which spreads those drops along the path. Later drops start at the entry end:
        // 0 when moving top to down, 1 otherwise.
        alpha = !scene.spawned ? 1 / WallpaperUtils.randomFloat(1, 10) : scene.topToDown ? 0 : 1;
        recalculate();
    }

    @Override
    public final void placeAt(ParallaxController renderer, State world, float x, float y) {
        alpha = scene.topToDown ? 0 : 1;
        recalculate();
    }

    private void recalculate() {
        swaySpeed = WallpaperUtils.addGaussianNoise(scene.fallSpeed, 0.5f);
        minSin = WallpaperUtils.randomFloat(0.1f, 0.5f);
        maxSin = WallpaperUtils.randomFloat(0.7f, 1f);

        speed = WallpaperUtils.randomFloat(scene.moveSpeed * 0.5f, scene.moveSpeed * 1.5f);
        fadeWidth = WallpaperUtils.randomFloat(scene.minWidth, scene.maxWidth);
        fadeHeight = WallpaperUtils.randomFloat(scene.minHeight, scene.maxHeight);
        startX = WallpaperUtils.randomFloat(0, AppSettings.baseWidth);
        // the end x is pushed away from the center, more so near the edges
        double offset = startX - AppSettings.baseWidth / 2.0;
        // Adds 0.002 times the squared offset in the offset's own direction, so an offset of -400
        // becomes -720 and one of 100 becomes 120.
        offset += Math.signum(offset) * 0.002 * Math.pow(offset, 2);
        this.endX = (float) (offset + AppSettings.baseWidth / 2.0);
        this.startY = AppSettings.streakStartY;
        this.endY = AppSettings.streakStartY + AppSettings.streakHeight;
        // A random sway phase keeps drops created together from pulsing in step.
        phaseTime = WallpaperUtils.randomFloat(0, 15);
        // The tilt follows the path: twice the angle whose tangent is the x travel over the y
        // travel.
        behavior.setRotation((float) Math.atan((this.endX - startX) / (this.endY - startY)) * 2);
        this.applyPosition(alpha);
    }

    private void applyPosition(float y) {
        // The sway sine is mapped from -1..1 onto minSin..maxSin and then scaled by progress, so a
        // drop has no size at progress 0.
        behavior.setScale(WallpaperUtils.lerpWithRange(minSin, maxSin, MathUtils.sin(swaySpeed * phaseTime), -1, 1) * y);
        behavior.setCustomSize(fadeWidth * y, fadeHeight * y);

        posZ = WallpaperUtils.lerp(scene.farZ, scene.nearZ, y);
        posX = WallpaperUtils.lerp(startX, endX, y);

        posY = WallpaperUtils.lerp(startY, endY, y);
    }

    @Override
    public final void draw(ParallaxController params, State world) {

        // Progress moves toward 1 when topToDown is set and toward 0 otherwise. The step scales
        // with the drop's speed, the frame time, a curve of the current progress and the scene's
        // wind factor.
        alpha += (scene.topToDown ? 1 : -1) * 0.1 * speed * params.getDurationSec() * WallpaperUtils.interpolateCurve(0.1f, 1f, alpha, 0f, 1f, 5f) * scene.windFactor;
        phaseTime += params.getDurationSec();
        this.applyPosition(alpha);

        super.draw(params, world);
    }

    @Override
    public final boolean isAlive() {
        return alpha <= 1 && alpha >= 0;
    }
}
