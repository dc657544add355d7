/*
 * A single twinkling, slowly spinning star owned by a StarField. activate or placeAt fix its
 * origin and call reset, which randomizes depth, twinkle phase, period and spin. draw then
 * advances the twinkle each frame and turns its sine into a size between the field's minSize and
 * maxSize. The field's touch point can push nearby stars brighter, and stars never expire.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import ru.dorveto.livewallpapers.effects.MoonPhaseLayer;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.ProxyLayer;
import ru.dorveto.livewallpapers.layers.RandomPresetLayer;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.ChildObject;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class Star extends ChildObject {

    private StarField owner;
    float originX;
    float originY;
    private float phase;
    private float wave;
    private float period;
    private float speed;
    private float angle;

    public Star(StarField field, ProxyLayer layer, int x, int y, float scale, ResourceLoader res) {
        super(layer, 0, 0, scale, res);
        this.owner = field;
    }

    @Override
    public final void place(ParallaxController controller, State state, RandomPresetLayer layer) {
        this.onScreen = this.behavior.update(state, controller);
    }


    @Override
    public final void activate(ParallaxController controller, State state) {
        // Positions are drawn uniformly from the field's start-to-end rectangle; the moon test
        // below uses cachedWidth for both sides, so the excluded area is a square at baseX, baseY.
        this.posX = WallpaperUtils.randomFloat(this.owner.startX, this.owner.endX);
        this.posY = WallpaperUtils.randomFloat(this.owner.startY, this.owner.endY);
        // keep stars out of the moon's area
        while (WallpaperUtils.isInRect(MoonPhaseLayer.baseX, MoonPhaseLayer.baseX + MoonPhaseLayer.cachedWidth, MoonPhaseLayer.baseY, MoonPhaseLayer.baseY + MoonPhaseLayer.cachedWidth, this.posX, this.posY)) {
            this.posX = WallpaperUtils.randomFloat(this.owner.startX, this.owner.endX);
            this.posY = WallpaperUtils.randomFloat(this.owner.startY, this.owner.endY);
        }
        this.reset();
    }


    @Override
    public final void placeAt(ParallaxController controller, State state, float x, float y) {
        this.posX = x;
        this.posY = y;
        this.reset();
    }

    /**
     * Must run after posX and posY are set, because it copies them into originX and originY, which
     * draw and the field's spacing check read.
     */
    private void reset() {
        this.posZ = WallpaperUtils.randomFloat(this.owner.minZ, this.owner.maxZ);
        this.phase = WallpaperUtils.randomInt(0, 5000);
        this.period = WallpaperUtils.randomFloat(4000, 9000);
        this.originX = this.posX;
        this.originY = this.posY;
        this.speed = WallpaperUtils.randomFloat(-7, 7);
        this.angle = WallpaperUtils.randomFloat(0, 180);
    }

    @Override
    public final void draw(ParallaxController controller, State state) {
        // Phase is kept in milliseconds within 0..period, so wave completes one sine cycle per
        // period, for example every 6000 ms.
        this.phase += controller.getDurationMs();
        this.phase %= this.period;
        this.behavior.setScale(this.owner.touchTimer);
        this.angle += this.speed * controller.getDurationSec();
        this.behavior.setRotation(this.angle);
        this.wave = MathUtils.sin(this.phase * 6.2831855f / this.period);
        this.screenX = controller.transformX(this.originX, this.posZ);
        this.screenY = ParallaxController.flipY(this.originY, (float) 0);
        Vector3 touch = this.owner.touchPoint;
        if (touch != null) {
            // stars near the touch point are pushed towards full brightness
            float i = WallpaperUtils.radialFalloff(touch.x, touch.y, this.screenX, this.screenY, this.owner.touchRadius) * 2.0f - 1.0f;
            if (i > this.wave) {
                // Solving sin(2π·phase/period) = i for phase makes the star jump to that
                // brightness: with i = 0.5 and period 6000, asin gives π/6 and phase becomes 500,
                // so wave is 0.5. This only happens when i is above the current wave.
                this.phase = (float) ((double) this.period * Math.asin(i) / 6.2831854820251465);
                this.wave = MathUtils.sin(this.phase * 6.2831855f / this.period);
            }
        }
        // wave in −1..1 maps linearly onto minSize..maxSize, floored at 1; with sizes 3 and 5, a
        // wave of 0 gives 4.
        float bildr = Math.max(1, WallpaperUtils.lerpWithRange(owner.minSize, this.owner.maxSize, this.wave, -1, 1));
        this.behavior.setCustomSize(bildr, bildr);
        // Shifting by half the size centres the sprite on the star's projected point.
        this.screenX -= bildr / 2;
        this.screenY -= bildr / 2;
        this.behavior.setOffset(this.screenX, this.screenY);
    }


    @Override
    public final boolean isAlive() {
        return true;
    }
}
