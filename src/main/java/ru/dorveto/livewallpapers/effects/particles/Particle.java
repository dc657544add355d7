/*
 * A single particle that stays at a fixed base point, pulses in size and scale on a sine wave with
 * its own random period, and sways with a linked branch. placeAt resets it for a new base point.
 * draw then runs once per frame in this order: advance the phase, add the branch sway, apply any
 * touch boost, randomize on a new pulse, then size and center the sprite before ChildObject draws
 * it. The size range and color come from randomize, which uses the owner's size and the global
 * garland mode. The branch, touch point and reaction distance are read from the owner on every
 * frame.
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

final class Particle extends ChildObject {
    private float baseX, baseY;
    private float offsetX, offsetY;
    /**
     * Seconds into the current pulse, kept below period by the modulo in draw.
     */
    private float phase;
    /**
     * waveValue of the previous frame; zero here followed by a positive value marks the start of a
     * new pulse.
     */
    private float prevWave;
    private float waveValue;
    private float period;
    private float currentSize, maxSize, halfSize;
    private float red, green, blue;
    private ParticleField owner;
    /**
     * Weight applied to the branch sway, 1 at the branch base and 0 at its top, fixed once
     * windAmplitude is set.
     */
    private float phaseOffset;
    /**
     * Branch height used as the sway radius; zero means it is not taken yet, so draw keeps trying
     * until it reads a nonzero height.
     */
    private float windAmplitude;
    private float angle;

    public Particle(ParticleField s, ProxyLayer layer, int xGrid, int yGrid, float scale, ResourceLoader resources) {
        // Starts at 0,0; the real position comes from placeAt.
        super(layer, 0, 0, scale, resources);
        this.owner = s;
    }

    @Override
    public final void place(ParallaxController parallax, State state, RandomPresetLayer layers) {
        // Visibility comes from the layer's own update, while position work happens in placeAt and
        // draw.
        onScreen = behavior.update(state, parallax);
    }

    @Override
    public final void placeAt(ParallaxController parallax, State state, float cx, float cy) {
        this.posX = cx;
        this.posY = cy;
        // Every particle sits at the field's own z.
        this.posZ = owner.scale5;

        this.baseX = cx;
        this.baseY = cy;
        // Picks the size range and color for the first pulse.
        randomize();
        this.waveValue = 0;
        this.prevWave = waveValue;

        // Zero makes draw take the branch height and sway weight again for the new base point.
        windAmplitude = 0;
        offsetX = 0;
        offsetY = 0;
        // Pulse period in seconds, since draw adds frame durations in seconds to phase.
        period = WallpaperUtils.randomFloat(3, 7);
        // start the wave at a random point of its period
        phase = period * WallpaperUtils.randomFloat(0, 1);
        ((ProxyLayer) behavior).setColor(red, green, blue);
    }

    @Override
    public final void draw(ParallaxController parallax, State state) {
        phase += parallax.getDurationSec();
        //limit phase by a wave period
        phase %= period;

        // sway amplitude is taken from the branch while it is still zero
        if (owner.wave != null && windAmplitude == 0) {
            windAmplitude = owner.wave.getBehavior().getHeight();
            // weight of the sway by the particle's height relative to the branch
            phaseOffset = WallpaperUtils.lerpWithRange(1, 0, baseY, owner.wave.posY, owner.wave.posY + windAmplitude);
        }

        float windPosX;
        float windPosY;
        if (owner.wave != null) {
            // follow the branch's current sway angle
            angle = owner.wave.getAngle();
        }

        // Example: amplitude 100, angle 0.1 rad and weight 1 give windPosX about 9.98 and windPosY
        // about 0.5, so the point moves along a circle around the branch base.
        windPosX = windAmplitude * MathUtils.sin(angle) * phaseOffset;
        // vertical shift of a point rotated around the branch base
        windPosY = -windAmplitude * (MathUtils.cos(angle) - 1) * phaseOffset;
        this.offsetX = windPosX;
        this.offsetY = windPosY;
        // Offsets are added to the unchanged base each frame, so the sway never builds up.
        this.posX = baseX + offsetX;
        this.posY = baseY + offsetY;

        // One full sine cycle per period: phase 0 gives 0 and period/4 gives the peak.
        waveValue = WallpaperUtils.clampUnit(MathUtils.sin(phase * 6.2831855f / period));
        if (owner.target != null) {
            float r = WallpaperUtils.radialFalloff(owner.target.x, owner.target.y, this.posX, this.posY, owner.reactionDistance);
            // a touch nearby pushes the wave up: move the phase to where the wave reaches that value
            if (r > waveValue) {
                // Example: period 4 and r 0.5 give asin 0.5 = π/6, so phase = 4·(π/6)/(2π) ≈
                // 0.333, and the sine below returns 0.5; for r from 0 to 1 the phase falls in the
                // rising first quarter.
                double val = (period * Math.asin(r) / 6.2831854820251465);
                // value returned by asin is [-HALF_PI, HALF_PI]
                phase = (float) val;
                waveValue = WallpaperUtils.clampUnit(MathUtils.sin(phase * 6.2831855f / period));
            }
        }

        // A rise from exactly zero starts a new pulse, which gets a fresh size range and color.
        if (prevWave == 0 && waveValue > 0) {
            randomize();
            ((ProxyLayer) behavior).setColor(red, green, blue);
        }

        // waveValue 0 gives halfSize and 1 gives the full maxSize.
        currentSize = WallpaperUtils.lerpWithRange(halfSize, maxSize, waveValue, 0, 1);
        behavior.setCustomSize(currentSize, currentSize);
        // Moves from the center point to the corner, so the sprite stays centered as it grows.
        posX -= currentSize / 2f;
        posY -= currentSize / 2f;

        behavior.setScale(waveValue);

        // Kept for the new-pulse test on the next frame.
        prevWave = waveValue;
        super.draw(parallax, state);
    }

    private void randomize() {
        // Example: owner size 22 gives a maxSize between 17.6 and 28.6.
        maxSize = WallpaperUtils.randomFloat(owner.size * 0.8f, owner.size * 1.3f);
        halfSize = maxSize / 2f;

        // The global garland mode picks the palette; any value other than 0 to 4 falls through to
        // the primary colors.
        if (AppSettings.objectsGarland == 0) {
            // light colors
            int option = WallpaperUtils.randomInt(0, 2);
            if (option == 0) {
                red = 0.874f;
                green = 0.568f;
                blue = 0.56f;
            } else if (option == 1) {
                red = 0.921f;
                green = 0.917f;
                blue = 0.564f;
            } else {
                red = 0.47f;
                green = 0.882f;
                blue = 0.882f;
            }
        } else if (AppSettings.objectsGarland == 1) {
            // any color
            red = WallpaperUtils.randomFloat(0, 1);
            green = WallpaperUtils.randomFloat(0, 1);
            blue = WallpaperUtils.randomFloat(0, 1);
            // don't allow dull colors (rgb < 0.5)
            if (red < 0.5f && green < 0.5f && blue < 0.5f) {
                // Retries until at least one channel is 0.5 or more; each retry also rerolls
                // maxSize and halfSize.
                randomize();
            }
        } else if (AppSettings.objectsGarland == 2) {
            // white
            red = 1;
            green = 1;
            blue = 1;
        } else if (AppSettings.objectsGarland == 3) {
            // golden
            red = 1;
            green = 0.788f;
            blue = 0.055f;
        } else if (AppSettings.objectsGarland == 4) {
            // random vibrant color
            int option = WallpaperUtils.randomInt(0, 3);
            if (option == 0) {
                red = 1;
                green = 0.788f;
                blue = 0.055f;
            } else if (option == 1) {
                red = 0.929f;
                green = 0.11f;
                blue = 0.141f;
            } else if (option == 2) {
                red = 0.58f;
                green = 0.925f;
                blue = 0;
            } else {
                red = 0;
                green = 0.635f;
                blue = 0.518f;
            }
        } else {
            // primary colors
            int option = WallpaperUtils.randomInt(0, 2);
            if (option == 0) {
                red = 1;
                green = 0;
                blue = 0;
            } else if (option == 1) {
                red = 0;
                green = 1;
                blue = 0;
            } else {
                red = 0;
                green = 0;
                blue = 1;
            }
        }
    }

    /**
     * Particles need no activation step, because placeAt does their setup.
     */
    @Override
    public final void activate(ParallaxController parallax, State state) {
    }

    /**
     * Always alive: a particle is never retired for age.
     */
    @Override
    public final boolean isAlive() {
        return true;
    }
}
