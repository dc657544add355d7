/*
 * A configurable field of twinkling stars. parseParams reads count, spawn rectangle, depth range
 * and size range from numbered parameter slots. update samples the config's progress as touchTimer
 * and exposes the touch target only while that is positive. updateState grows the field one star
 * per call up to starCount and, while a touch is held in the sky band, adds a star there about
 * once a second, up to 200.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.effects.MoonPhaseLayer;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class StarField extends GroupObject {

    /**
     * Each schema entry reads slot, label, control type and default, with sliders adding min and
     * max; slot 8 defaults to 50 stars and both z slots range over −0.1..0.1.
     */
    public static SettingsSchema factory = new StarFieldType(StarField.class, schema, "8, Количество звезд, numeric, 50;3, Начальное x, numeric, 0;4, Начальное y, numeric, 0;9, Конечное x, numeric, 2048;10, Конечное y, numeric, 250;5, Минимальное z, slider, 0,-0.1,0.1;11, Максимальное z, slider, 0.05,-0.1,0.1;18, Минимальный размер, numeric, 3;19, Максимальный размер, numeric, 5;");
    float minZ;
    float maxZ;
    float startX;
    float startY;
    float endX;
    float endY;
    float minSize;
    float maxSize;
    private int starCount;
    Vector3 touchPoint;
    /**
     * Progress from the config, used as every star's scale and as the gate for touchPoint.
     */
    float touchTimer;
    /**
     * Radius passed to radialFalloff when stars react to touchPoint.
     */
    float touchRadius = 220;
    private long elapsed = 0;

    public StarField(String[] args, ResourceLoader res) {
        super(args, res);
        this.children = new Array();
        this.pool = new StarPool(this, res);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        this.starCount = this.readInt(8);
        this.startX = this.readFloat(3);
        this.startY = this.readFloat(4);
        this.minZ = this.readFloat(5);
        this.endX = this.readFloat(9);
        this.endY = this.readFloat(10);
        this.maxZ = this.readFloat(11);
        this.minSize = this.readFloat(18);
        this.maxSize = this.readFloat(19);
    }

    @Override
    public final void update(ParallaxController controller, State state) {
        super.update(controller, state);
        this.touchTimer = this.config.getProgress();
        if (this.touchTimer > 0) {
            this.touchPoint = controller.getTarget();
        } else {
            this.touchPoint = null;
        }
    }

    @Override
    public final void updateState(ParallaxController controller, State state) {
        // One star per call, so a count of 50 fills after 50 updates.
        if (this.children.size < this.starCount) {
            this.spawnObjects(controller, state, 1);
        }

        // holding a touch in the sky adds a star there about once a second
        if (this.children.size < 200 && controller.hasTargetPosition() && ParallaxController.flipY(controller.getTarget().y, 0) < this.endY) {

            this.elapsed += controller.getDurationMs();
            Vector3 point = controller.getTarget();
            boolean isInZone;
            // The touch is mapped back to world x at the depth maxZ, and its y is flipped against
            // worldHeight to match star origins.
            float x = controller.untransformX(point.x, this.maxZ);
            float y = AppSettings.worldHeight - point.y;
            if (this.elapsed > 1000L) {
                isInZone = false;
                for (int i = 0; i < this.children.size; i++) {
                    // A new star needs 20 units of space from every existing star's origin; the
                    // loop stops at the first one closer.
                    if (WallpaperUtils.distance(((Star) this.children.get(i)).originX, ((Star) this.children.get(i)).originY, x, y) < 20) {
                        isInZone = true;
                        break;
                    }
                }
                if (!isInZone) {
                    if (!WallpaperUtils.isInRect(MoonPhaseLayer.baseX, MoonPhaseLayer.baseX + MoonPhaseLayer.cachedWidth, MoonPhaseLayer.baseY, MoonPhaseLayer.baseY + MoonPhaseLayer.cachedWidth, x, y)) {
                        this.spawnObjectsAt(controller, state, x, y, 1);

                    }
                }
                // The clock restarts whether or not a star was placed, so a blocked spot is
                // retried only after another second.
                this.elapsed = 0;
            }
        } else {
            // Releasing the touch or leaving the band also restarts the clock.
            this.elapsed = 0;
        }
    }
}
