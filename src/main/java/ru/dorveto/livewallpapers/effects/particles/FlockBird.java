/*
 * Moves one bird of a BirdFlock across the flock's span. placeAt uses the sign of y to pick a
 * side, then sets the start position, a constant horizontal velocity and a random bob phase, size
 * and frame period. Each frame, applyScale moves the bird and flips its sprites, and place
 * advances the phase, picks the frame and updates the layer. isAlive ends the bird once it passes
 * the far end. Sizes, depth and timing are read from the owner's fields when placeAt runs.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.layers.IndexedPresetLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * A particle owned by a BirdFlock. It flies straight across the flock's span between startX and
 * endX, bobs up and down, and steps through frames.
 */
final class FlockBird extends ChildObject {

    private float ratio = 0.9f;
    /**
     * Field initializers run after the super constructor, so this reads behavior once
     * ChildObject's constructor has finished.
     */
    private IndexedPresetLayer renderer = (IndexedPresetLayer) behavior;
    // источник - стая
    private BirdFlock owner;

    private boolean falling;
    private float velocity;

    private float phase;
    private float period;

    private float baseY;

    private float uniformScale;

    public FlockBird(BirdFlock owner, IndexedPresetLayer renderer, int pX, int pY, float scale, ResourceLoader config) {
        // The real position is set later by placeAt.
        super(renderer, 0, 0, scale, config);
        this.owner = owner;
    }

    @Override
    public final void activate(ParallaxController params, State world) {
    }

    @Override
    public final void placeAt(ParallaxController renderer, State world, float x, float y) {
        // The sign of y encodes the direction and only its size is used as the height. Negative y
        // starts near startX and moves right. Positive y starts right of endX and moves left.
        if (y < 0) {
            falling = false;
            y = -y;
        } else {
            falling = true;
        }

        // x spreads birds in steps of 60 scaled units with ±20 jitter. For x = 2 and birdScale 1,
        // a left-mover starts 100 to 140 beyond endX.
        if (falling)
            posX = owner.endX + (x * 60 + WallpaperUtils.randomFloat(-20f, 20)) * owner.birdScale;
        else
            posX = owner.startX - (WallpaperUtils.randomFloat(-20, 20) - x * 60) * owner.birdScale;

        // Speed is set so the startX to endX span takes flightDuration. For example, a span of 1000
        // over flightDuration 10 gives 100 per unit of delta.
        velocity = (owner.endX - owner.startX) / owner.flightDuration;
        // The compound assignment multiplies by a double and casts back to float.
        if (falling) velocity *= -1. ;
        posY = y + WallpaperUtils.randomFloat(-60, 60) * owner.birdScale;

        // baseY keeps the starting height so the bob in applyScale swings around it instead of
        // drifting.
        baseY = posY;
        posZ = owner.depth;

        scale = owner.birdY;

        // A random start phase keeps the birds of one flock from flapping in step.
        phase = WallpaperUtils.randomFloat(0, owner.birdX * 10);
        // Each drop gets a size between 0.9 and about 1.11 times birdScale.
        uniformScale =  owner.birdScale * WallpaperUtils.randomFloat(ratio, 1 / ratio);

        period = WallpaperUtils.randomFloat(ratio * owner.birdX, owner.birdX / ratio);
    }

    @Override
    public final void applyScale(ParallaxController params, State world) {
        behavior.setUniformScale(uniformScale);
        float dx = params.getDurationSec();

        posX += velocity * dx;
        // The vertical bob has an amplitude of 8 * birdScale around baseY, driven by the phase
        // that place() advances.
        posY = baseY + 8 * owner.birdScale * MathUtils.sin(5 * phase);

        Array sprites = behavior.getLayers();
        for (int i = 0; i < sprites.size; i++) {
            ((SceneSprite) sprites.get(i)).flip(!falling);
        }
    }

    @Override
    public final void place(ParallaxController renderer, State world, RandomPresetLayer layer) {
        // Here the parameter named renderer is the ParallaxController, while this field is the
        // layer whose frame is set.
        IndexedPresetLayer indexedLayer = this.renderer;
        float delta = renderer.getDurationSec();
        phase += delta;
        // The clamp keeps the modulo below non-negative, so the frame index never goes below 0.
        if (phase < 0) phase = 0;

        // For example, period 0.5, phase 1.2 and frameCount 8 give 0.2 / 0.5 * 8 = 3.2, so frame
        // 3.
        int frame = (int) ((phase % period) / period * owner.flockCount);

        indexedLayer.setIndex(frame, renderer);
        onScreen = behavior.update(world, renderer);
        ((IndexedPresetLayer) behavior).setTransform(owner.bounds);
    }

    @Override
    public final boolean isAlive() {
        // The particle lives until it passes the opposite edge of the flock span from where it
        // started.
        return falling && posX > owner.startX || !falling && posX < owner.endX;
    }
}
