/*
 * A snowflake owned by a SnowEffect. activate or placeAt choose its size, derive depth from it and
 * set a starting point, then initParams randomizes fall speed, bob and swing around the owner's
 * settings. draw moves it each frame with wind, a sine bob and a steady fall, wraps it across the
 * view and ramps opacity. isAlive drops it once it leaves the vertical range or finishes fading.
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

final class SwayingSprite extends ChildObject {

    private SnowEffect owner;
    private float offsetY;
    private float size;
    private float speed;
    private float swayFrequency;
    private float swingSpeed;
    private float amplitude;
    private float swing;
    private float elapsed;
    public boolean fading;
    private float opacity;
    private float drift;
    private boolean spawned;

    public SwayingSprite(SnowEffect owner, ProxyLayer behavior, int posX, int posY, float scale, ResourceLoader loader) {
        super(behavior, 0, 0, scale, loader);
        this.owner = owner;

    }

    @Override
    public final void activate(ParallaxController entity, State state) {
        // Size is uniform in its reciprocal, which favours small flakes: with sizes 2..10, 1/size
        // spans 0.1..0.5, so the midpoint 0.3 gives about 3.3. Depth follows size, with the
        // largest flakes at maxZ.
        this.size = 1 / WallpaperUtils.randomFloat(1 / owner.maxSize, 1 / owner.minSize);
        this.posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, this.size, owner.minSize, owner.maxSize);
        // A screen x in -size..viewWidth, the same band draw wraps within, is converted to a world
        // x at this flake's depth.
        this.drift = entity.untransformX(WallpaperUtils.randomFloat(-this.size, AppSettings.viewWidth), this.posZ);
        // once enough flakes exist, new ones start just above the top edge and fully visible
        if (owner.spawnCount > owner.maxFlakes * owner.intensity * 0.7f) {
            this.offsetY = -this.size;
            this.opacity = 1;
        } else {
            // Early flakes are scattered over the whole height and fade in from 0.01 at 0.05 per
            // frame, taking about 20 frames.
            this.offsetY = WallpaperUtils.randomFloat(-this.size, AppSettings.worldHeight);
            this.opacity = 0.01f;
        }
        this.spawned = false;
        this.initParams(this.size);
    }

    @Override
    public final void placeAt(ParallaxController entity, State state, float screenX, float screenY) {
        // The value 1 on the minZ..maxZ scale is mapped onto the size scale; screenSize then runs
        // from minSize at 16% of worldHeight to that value at screenY 0, and it caps the random
        // size.
        float sizeVariation = WallpaperUtils.lerpWithRange(owner.minSize, owner.maxSize, 1, owner.minZ, owner.maxZ);
        float screenSize = WallpaperUtils.lerpWithRange(owner.minSize, sizeVariation, screenY, AppSettings.worldHeight * 0.16f, 0);
        this.size = 1 / WallpaperUtils.randomFloat(1 / owner.maxSize, 1 / screenSize);
        this.posZ = WallpaperUtils.lerpWithRange(owner.minZ, owner.maxZ, this.size, owner.minSize, owner.maxSize);
        this.drift = entity.untransformX(screenX, this.posZ);
        this.offsetY = AppSettings.worldHeight - screenY;
        this.opacity = 1;
        // Touch-placed flakes skip wrapping and the spawnCount tally, and stay off-screen until
        // the next place call.
        this.spawned = true;
        this.initParams(this.size);
        this.onScreen = false;
    }

    /**
     * z is the flake size: fall speed and swing scale with it, and each parameter is drawn within
     * ±30% of the owner's setting.
     */
    private void initParams(float z) {
        this.posX = this.drift;
        this.posY = this.offsetY;
        this.speed = WallpaperUtils.randomFloat(owner.fallSpeed * 0.7f, owner.fallSpeed * 1.3f) * z + 1.0f;
        this.swayFrequency = WallpaperUtils.randomFloat(owner.sineFrequencyY * 0.7f, owner.sineFrequencyY * 1.3f);
        this.amplitude = WallpaperUtils.randomFloat(owner.sineAmplitudeY * 0.7f, owner.sineAmplitudeY * 1.3f);
        // Swing direction gets a random sign.
        this.swing = Math.signum(WallpaperUtils.randomFloat(-1, 1)) * WallpaperUtils.randomFloat(owner.amplitudeX * 0.7f, owner.amplitudeX * 1.3f) * z;
        this.swingSpeed = WallpaperUtils.randomFloat(owner.horizontalSpeed * 0.7f, owner.horizontalSpeed * 1.3f);
        this.elapsed = 0;
        this.fading = false;
        this.behavior.setScale(this.opacity);
        this.behavior.setCustomSize(z, z);
        this.behavior.setRotation(WallpaperUtils.randomFloat(0, 360));
    }

    @Override
    public final void draw(ParallaxController entity, State state) {
        this.elapsed += entity.getDurationSec();
        // Wind pushes larger flakes further, horizontally at full windLevel and vertically at a
        // tenth of it.
        this.drift += entity.getDurationSec() * owner.windLevel * this.size;
        this.offsetY += entity.getDurationSec() * owner.windLevel / 10 * this.size;
        // posY grows with elapsed × speed, a steady fall, plus the sine bob.
        this.posY = this.offsetY + (MathUtils.sin(this.swayFrequency * this.elapsed) * this.amplitude + this.elapsed * this.speed);
        this.posX = this.drift + MathUtils.sin(this.elapsed * this.swingSpeed) * this.swing;
        this.screenX = entity.transformX(this.posX, this.posZ);
        // wrap around horizontally unless placed by touch
        if (!this.spawned && this.screenX < -this.size) {
            this.posX += AppSettings.viewWidth;
            this.drift += AppSettings.viewWidth;
            this.screenX += AppSettings.viewWidth;
        }
        if (!this.spawned && this.screenX > AppSettings.viewWidth) {
            this.posX -= AppSettings.viewWidth;
            this.drift -= AppSettings.viewWidth;
            this.screenX -= AppSettings.viewWidth;
        }
        // Opacity climbs 0.05 per frame up to 1 while not fading, and drops 0.05 per frame once
        // fading is set.
        if (!this.fading && this.opacity != 1) {
            this.opacity += 0.05f;
            this.opacity = this.opacity > 1 ? 1 : this.opacity;
            this.behavior.setScale(this.opacity);
        } else if (this.fading) {
            this.opacity = (float) ((double) this.opacity - 0.05);
            this.behavior.setScale(this.opacity);
        }
        if (!this.spawned) {
            // Incremented on every draw of each free flake; activate compares the total with 70%
            // of maxFlakes × intensity.
            owner.spawnCount++;
        }

        this.screenY = ParallaxController.flipY(this.posY, this.size);
        // small flakes are hidden while over the water band
        if ( owner.waterEffect != null && this.posY > owner.waterEffect.posY && this.posY < owner.waterEffect.posY + owner.waterEffect.getBehavior().getWidth()){
            if (size < owner.maxSize / 2) {
                this.opacity = 0;
            }
        }
        this.behavior.setOffset(this.screenX, this.screenY);
    }

    @Override
    public final void place(ParallaxController entity, State state, RandomPresetLayer layerBildr) {
        this.onScreen = this.behavior.update(state, entity);
        ((ProxyLayer) this.behavior).setTransform(owner.bounds);
    }

    @Override
    public final boolean isAlive() {
        // Dead once posY leaves −worldHeight..worldHeight, or once fading and opacity is down to
        // 0.01; fading from 1 takes about 20 frames.
        return this.posY > AppSettings.worldHeight ? false : (this.posY < -AppSettings.worldHeight ? false : !this.fading || (!((double) this.opacity <= 0.01D))) && true;
    }
}
