package ru.dorveto.livewallpapers.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Tracks the parallax pan and tilt offsets and simple touch gestures.
 */
public final class ParallaxController {
    private ResourceLoader owner;
    /**
     * smoothed pan position (0-1). Updated every frame towards target.
     */
    private float smoothedPan;
    /**
     * pixel offset of the centered background. Computed based on smoothedPan.
     */
    private float panOffset;
    /**
     * Smoothed pitch & roll.
     */
    private float smoothedPitch;
    private float smoothedRoll;
    /**
     * Maximum horizontal roll offset in pixels.
     */
    private float parallaxRange;
    /**
     * whether a touch position is available
     */
    private boolean hasTarget;
    /**
     * whether the touch counts as pressed; only set together with hasTarget
     */
    private boolean freshTarget;
    /**
     * contains the current x / y touch value
     */
    private Vector3 target;
    /**
     * set when a pressed frame ends an armed swipe more than 50 ms after it was armed
     */
    private boolean flicked;
    /**
     * speed factor passed to update()
     */
    private float speedFactor;
    /**
     * time value passed to update(), in milliseconds and in seconds
     */
    private float durationMs;
    private float durationSec;
    private boolean threeFingerTap;
    private long lastTapTime;
    /**
     * touch position when the swipe was armed
     */
    private float anchorX;
    private float anchorY;

    /**
     * period in ms of the automatic pan oscillation
     */
    private int cycleMs = 60000;
    /**
     * whether swipe detection is armed
     */
    private boolean swipeArmed = false;
    /**
     * was triple finger already detected on screen?
     */
    private boolean threeFingerHeld = false;

    public ParallaxController(ResourceLoader owner) {
        this.owner = owner;
    }

    /**
     * Updates the smoothed offsets and the gesture flags.
     *
     * @param now        time in milliseconds, kept as durationMs
     * @param pan        target pan position (0-1), replaced by the settings when AppSettings.screenParallax is off
     * @param speed      speed factor to keep
     * @param rollVal    target roll value
     * @param pitchVal   target pitch value
     * @param showFresh  whether a touch position is available
     * @param wasTouched whether the touch counts as pressed
     * @param target     current touch position, may be null
     */
    public final void update(float now, float pan, float speed, float rollVal, float pitchVal, boolean showFresh, boolean wasTouched, Vector3 target) {
        this.hasTarget = showFresh && target != null;
        this.freshTarget = wasTouched && showFresh && target != null;
        this.target = target;
        if (target == null) {
            this.hasTarget = false;
            this.freshTarget = false;
        }
        this.speedFactor = speed;
        this.durationMs = now;
        // durationMs is a float, so this division keeps fractions.
        this.durationSec = this.durationMs / 1000;
        // pan is driven by the settings unless AppSettings.screenParallax is set
        if (!AppSettings.screenParallax) {
            if (AppSettings.autoScroll) {
                // oscillate over one full sine period per cycle
                float cycleTime = (System.currentTimeMillis() % cycleMs);
                pan = ((MathUtils.sin(cycleTime * 6.2831855F / cycleMs) + 1.0F) / 2.0F);
            } else {
                pan = AppSettings.screenParallaxPosition;
            }
        }

        // smoothing
        smoothedPan = WallpaperUtils.stepTowards(smoothedPan, pan, AppSettings.screenMoveSpeed);
        // Snapping stops endless sub-pixel steps once the pan is close enough.
        if (Math.abs(smoothedPan - pan) < 0.0001f) {
            // no longer animating
            smoothedPan = pan;
        }

        // calculate panning position
        this.panOffset = -(AppSettings.worldWidth - AppSettings.viewWidth) * (smoothedPan - 0.5f);

        smoothedRoll = WallpaperUtils.stepTowards(smoothedRoll, rollVal, AppSettings.accelerometrSpeed);
        smoothedPitch = WallpaperUtils.stepTowards(smoothedPitch, pitchVal, AppSettings.accelerometrSpeed);

        // Example: the same 360 px with accelerometrPower 0.5 gives a range of 90 px.
        this.parallaxRange = 0.5f * (AppSettings.worldWidth - AppSettings.viewWidth) * AppSettings.accelerometrPower;
        // The scaled pitch is stored, so the next frame's smoothing starts from the scaled value.
        this.smoothedPitch *= WallpaperUtils.lerpWithRange(0f, 1f, AppSettings.accelerometrPower, 0f, 0.10f);

        // arm swipe detection on the first pressed frame
        boolean delayedUpdate = !this.swipeArmed && this.freshTarget;
        if (delayedUpdate) {
            this.lastTapTime = System.currentTimeMillis();
            this.swipeArmed = true;
            // remember where the press started
            this.anchorX = this.target.x;
            this.anchorY = this.target.y;
        }

        // drop an armed swipe after 400 ms
        if (System.currentTimeMillis() - this.lastTapTime > 400) {
            this.swipeArmed = false;
        }

        // disarm when the unpressed touch moved more than 5 px from the anchor
        boolean anchorFailed = this.swipeArmed && this.hasTarget && !this.freshTarget && WallpaperUtils.distance(
                this.target.x,
                this.target.y,
                this.anchorX,
                this.anchorY) > 5;
        if (anchorFailed) {
            this.swipeArmed = false;
        }

        // a later pressed frame ends the armed swipe; flag it when more than 50 ms passed
        if (!delayedUpdate && this.swipeArmed && this.freshTarget) {
            if (System.currentTimeMillis() - this.lastTapTime > 50) {
                this.flicked = true;
            }
            this.swipeArmed = false;
        }
        else
            this.flicked = false;

        // count touched pointers; report a three-finger tap once per touch
        int numFingers = 0;
        // Only pointer indices 0 to 4 are checked.
        for (int i = 0; i < 5; i++) {
            if (Gdx.input.isTouched(i)) {
                numFingers++;
            }
        }

        // The tap fires for one update only. threeFingerHeld clears only when no finger is down,
        // so going from three fingers to two and back does not fire again.
        if (numFingers == 3 && !this.threeFingerHeld) {
            this.threeFingerTap = true;
            this.threeFingerHeld = true;
        } else {
            if (numFingers == 0) {
                this.threeFingerHeld = false;
            }
            this.threeFingerTap = false;
        }
    }


    /**
     * Transform an X value to account for parallax and center set.
     *
     * @param x     Original X value.
     * @param depth Depth value in range 0-1, where 1 is maximum parallax depth.
     */
    public final float transformX(float x, float depth) {
        // Example: viewWidth 1080 and worldWidth 1440 give -180, centring the wider background.
        float panCenterOffset =
                (AppSettings.viewWidth / 2f - AppSettings.worldWidth / 2f);
        return x + panCenterOffset + (this.panOffset * depth) +
                (this.smoothedRoll * this.parallaxRange * WallpaperUtils.lerpWithRange(0f,
                        1f,
                        depth,
                        AppSettings.parallaxScale,
                        0f));
    }

    /**
     * Flips a Y value against the screen height, also subtracting depth.
     *
     * @param y     Original Y value.
     * @param depth Value subtracted in addition to y.
     */
    public static float flipY(float y, float depth) {
        // Example: worldHeight 1920, y 100 and depth 50 give 1770.
        return AppSettings.worldHeight - depth - y;
    }

    /**
     * Reverse of {@link #transformX(float, float)}.
     *
     * @param x     X value already including parallax.
     * @param depth Depth value in range 0-1, where 1 is maximum parallax depth.
     * @return Original X value.
     */
    public final float untransformX(float x, float depth) {
        float panCenterOffset =
                (AppSettings.viewWidth / 2f - AppSettings.worldWidth / 2f);
        // This is an exact inverse only while panOffset, smoothedRoll and parallaxRange are
        // unchanged since transformX, that is, before the next update().
        return x - (panCenterOffset + (this.panOffset * depth) +
                (this.smoothedRoll * this.parallaxRange * WallpaperUtils.lerpWithRange(0f,
                        1f,
                        depth,
                        AppSettings.parallaxScale,
                        0f)));
    }

    /**
     * Returns the current pan offset in pixels.
     */
    public final float getPanOffset() {
        return this.panOffset;
    }

    /**
     * Gets whether a touch position is available.
     *
     * @return True if a position exists, false otherwise.
     */
    public final boolean hasTargetPosition() {
        return this.hasTarget && this.target != null;
    }

    /**
     * Gets whether the available touch position counts as pressed.
     *
     * @return True if a pressed position exists, false otherwise.
     */
    public final boolean hasFreshTarget() {
        return this.freshTarget && this.hasTarget && this.target != null;
    }

    /**
     * Gets the last target position.
     */
    public final Vector3 getTarget() {
        // Returns null whenever no touch position is available.
        return this.hasTarget ? this.target : null;
    }

    /**
     * Returns whether we currently detect a flick.
     */
    public final boolean wasFlicked() {
        return this.flicked;
    }

    /**
     * Returns the time value passed to update(), in milliseconds.
     */
    public final float getDurationMs() {
        return durationMs;
    }

    public final float getDurationSec() {
        return durationSec;
    }

    public final float getSpeedFactor() {
        return speedFactor;
    }

    public final boolean isThreeFingerTap() {
        return this.threeFingerTap;
    }
}
