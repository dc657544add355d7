/*
 * Models one rain streak. activate picks a depth from RainEffect's size range and derives from it
 * the parallax z, start height, end height, scale factor and speed. draw moves the streak along an
 * angle made of its own random tilt plus the effect's windLevel. Position is kept in world terms
 * and converted to screen coordinates every frame, and a streak leaving one side re-enters on the
 * other. The drop dies once posY passes fallSpeed.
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

final class RainDrop extends ChildObject {

    private float depth;
    private float depthFactor;
    private float fallSpeed;
    private float swayAmount;
    private float phase;
    private float basePhase;
    private float windStrength;
    private RainEffect effect;

    public RainDrop(RainEffect raindrop, ProxyLayer layer, int effect, int originY, float size, ResourceLoader context) {
        super(layer, 0, 0, size, context);
        this.effect = raindrop;
    }

    @Override
    public final void activate(ParallaxController camera, State state) {
        // Reciprocal sampling favours thin drops. depth then feeds posZ and depthFactor, both
        // interpolated over the minSize..maxSize range.
        this.depth = 1.0F / WallpaperUtils.randomFloat(1.0F / RainEffect.maxSize, 1.0F / RainEffect.minSize);
        this.posZ = WallpaperUtils.lerpWithRange(RainEffect.minZ, RainEffect.maxZ, this.depth, RainEffect.minSize, RainEffect.maxSize);
        this.posX = camera.untransformX(WallpaperUtils.randomFloat(-this.depth, AppSettings.viewWidth), this.posZ);
        float tiltX = AppSettings.extraHeight;
        // A negative posY starts the drop above the top edge, by one to five times its depth.
        this.posY = -0.0F - this.depth * WallpaperUtils.randomFloat(1.0F, 5.0F);
        this.depthFactor = WallpaperUtils.lerpWithRange(0.0F, 1.0F, this.depth, RainEffect.minSize, RainEffect.maxSize);
        // fallSpeed is used as a distance, not a speed. It is the posY where the drop has faded
        // and isAlive ends it, set to 0.9 to 1.2 times worldHeight + extraHeight depending on
        // depthFactor.
        this.fallSpeed = (AppSettings.worldHeight + AppSettings.extraHeight) * WallpaperUtils.lerp(0.9F, 1.2F, this.depthFactor);
        this.swayAmount = WallpaperUtils.clampUnit(WallpaperUtils.randomFloat(-0.2F, 0.2F) + WallpaperUtils.lerp(0.4F, 1.0F, this.depthFactor));
        // Speed per millisecond is fixed at spawn from the intensity at that moment. With the
        // default far and near speeds of 1 and 3 and a depthFactor of 0.5, the first factor is
        // 2.5.
        this.windStrength = (RainEffect.farDropSpeed + RainEffect.nearDropSpeed * this.depthFactor) * WallpaperUtils.lerpWithRange(0.7F, 1.0F, this.effect.intensity, 0.0F, 1.0F);
        // A random tilt in degrees, since draw passes it to sinDeg and cosDeg.
        this.basePhase = WallpaperUtils.randomGaussian(2.0F);
        this.behavior.setCustomSize(1.0F, this.depth * WallpaperUtils.randomFloat(0.8F, 1.5F));
    }

    @Override
    public final void draw(ParallaxController camera, State state) {
        this.phase = this.basePhase + this.effect.windLevel;
        this.behavior.setRotation(this.phase);
        // At phase 0 the drop moves straight along growing posY; a positive windLevel turns the
        // motion toward growing posX.
        this.posX += camera.getDurationMs() * this.windStrength * MathUtils.sinDeg(this.phase);
        this.posY += camera.getDurationMs() * this.windStrength * MathUtils.cosDeg(this.phase);
        this.screenY = ParallaxController.flipY(this.posY, this.behavior.getHeight());
        this.screenX = camera.transformX(this.posX, this.posZ);
        // Wrap drops that leave the screen horizontally
        if(this.screenX < -this.depth) {
            // posX shifts along with screenX so the wrap is kept in the stored position. With
            // viewWidth 1080 and depth 10, a screenX of -50 becomes 1030.
            this.posX += (float) AppSettings.viewWidth;
            this.screenX += (float) AppSettings.viewWidth;
        }

        if(this.screenX > AppSettings.viewWidth) {
            this.posX -= (float) AppSettings.viewWidth;
            this.screenX -= (float) AppSettings.viewWidth;
        }

        // lerpWithRange takes the factor from 1 at 0.95 * fallSpeed to 0.001 at fallSpeed,
        // shrinking the drop over the end of its path.
        this.behavior.setScale(this.swayAmount * WallpaperUtils.lerpWithRange(1.0F, 0.001F, this.posY, this.fallSpeed * 0.95F, this.fallSpeed));
        this.behavior.setOffset(this.screenX, this.screenY);
    }

    @Override
    public final void place(ParallaxController camera, State state, RandomPresetLayer randomLayer) {
        // onScreen takes the behavior's update result before the layer is bound to the effect's
        // bounds. The cast requires behavior to be a ProxyLayer.
        this.onScreen = this.behavior.update(state, camera);
        ((ProxyLayer) this.behavior).setTransform(this.effect.bounds);
    }

    @Override
    public final boolean isAlive() {
        return !(this.posY > this.fallSpeed);
    }

    /**
     * The method has no body, so the given point is ignored and the drop keeps its activate
     * position.
     */
    @Override
    public final void placeAt(ParallaxController camera, State state, float x, float y) {
    }
}
