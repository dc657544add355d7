/*
 * Models one raindrop that clings to the screen for DropletEffect. activate rolls a random size,
 * position, sway speed, lifetime and age. draw advances the droplet each frame in pulses that are
 * scaled by the owning effect's intensity and windLevel. The effect can call startFade at any
 * time; from then on draw shrinks the droplet and, once it is below size 3, lowers its alpha.
 * isAlive then reports whether the droplet has slid past worldHeight or faded out.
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

final class Droplet extends ChildObject {
    private float scale;
    private float swayAmount;
    /**
     * Milliseconds added up in draw. It starts at a random point inside lifetime, which spreads
     * the pulse phases of droplets spawned together.
     */
    private long age;
    private float lifetime;
    private boolean fading;
    private float alpha;
    private DropletEffect effect;

    public Droplet(DropletEffect droplet, ProxyLayer layer, int effect, int originY, float size, ResourceLoader context) {
        super(layer, 0, 0, size, context);
        this.effect = droplet;
    }

    @Override
    public final void activate(ParallaxController camera, State state) {

        // Sampling the reciprocal of the size skews sizes toward the small end. With minSize 4 and
        // maxSize 15 the draw lies in 0.067..0.25, and its midpoint 0.158 gives a scale near 6.3
        // rather than 9.5.
        this.scale = 1.0F / WallpaperUtils.randomFloat(1.0F / DropletEffect.maxSize, 1.0F / DropletEffect.minSize);
        // Starting as far left as -scale lets a droplet begin partly past the left edge.
        this.posX = WallpaperUtils.randomFloat(-this.scale, AppSettings.viewWidth);
        this.posY = WallpaperUtils.randomFloat(0.0F, AppSettings.worldHeight);
        this.posZ = 0.0F;
        this.swayAmount = WallpaperUtils.randomFloat(0.0F, 15.0F) + 15.0F;
        this.lifetime = WallpaperUtils.randomFloat(2000.0F, 7000.0F);
        this.age = (long) WallpaperUtils.randomFloat(0.0F, this.lifetime);
        this.behavior.setCustomSize(this.scale, this.scale);
        this.fading = false;
        this.alpha = 1.0F;
        // alpha starts at 1, and it is the value handed to setScale here and while fading.
        this.behavior.setScale(this.alpha);

    }

    @Override
    public final void draw(ParallaxController camera, State state) {
        this.age = (long) ((float) this.age + camera.getDurationMs());
        // Position within the droplet's own cycle, mapped to 0..2*PI
        float phase = this.age % this.lifetime * 6.2831855F / this.lifetime;
        float pulse = WallpaperUtils.clampUnit(MathUtils.sin(phase));
        // Only a positive pulse gets a ripple, one fifth of its size at ten times the frequency.
        // At phase PI/20 the pulse goes from about 0.156 to about 0.187.
        if(pulse > 0.0F) {
            pulse += pulse / 5.0F * MathUtils.sin(phase * 10.0F);
        }

        // A growing posY moves the droplet down, because the offset below uses worldHeight - scale
        // - posY. Stronger rain speeds it up by intensity + 1, and the horizontal drift also
        // follows windLevel.
        this.posY += camera.getDurationSec() * this.swayAmount * (this.effect.intensity + 1.0F) * pulse;
        this.posX += camera.getDurationSec() * this.swayAmount * (this.effect.intensity + 1.0F) * pulse * this.effect.windLevel;
        // Any droplet whose total age passes 7000 ms starts fading on its own, even if startFade
        // was never called.
        if(!this.fading && this.age > 7000L) {
            this.fading = true;
        }

        // Fading droplets shrink, drift slightly and then turn transparent
        if(this.fading) {
            // Shrinking is 0.01 per draw call, so it follows frame count rather than time. Once
            // scale is below 3, alpha drops 0.01 per call and reaches about 0 after 100 more
            // calls, near scale 2. That ends isAlive before the scale > 1 test would.
            this.scale -= 0.01F;
            if(this.scale > 0.0F) {
                this.behavior.setCustomSize(this.scale, this.scale);
                this.posX += 0.005F;
                this.posY += 0.005F;
                if(this.scale < 3.0F) {
                    this.alpha -= 0.01F;
                    this.behavior.setScale(this.alpha);
                }
            }
        }

        this.behavior.setOffset(this.posX, AppSettings.worldHeight - this.scale - this.posY);
    }

    public final void startFade() {
        this.fading = true;
    }

    @Override
    public final void place(ParallaxController camera, State state, RandomPresetLayer randomLayer) {
        // onScreen takes the behavior's update result, and the layer is then bound to the effect's
        // bounds. behavior must be a ProxyLayer or the cast throws.
        this.onScreen = this.behavior.update(state, camera);
        ((ProxyLayer) this.behavior).setTransform(this.effect.bounds);
    }

    @Override
    public final boolean isAlive() {
        return this.posY <= AppSettings.worldHeight && this.alpha > 0.0F && this.scale > 1.0F;
    }

    /**
     * The method has no body, so a given point never moves the droplet; it keeps the position
     * chosen in activate.
     */
    @Override
    public final void placeAt(ParallaxController camera, State state, float x, float y) {
    }
}
