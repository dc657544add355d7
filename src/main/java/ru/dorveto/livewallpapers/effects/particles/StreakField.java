/*
 * Spawner for the Streak effect. parseParams publishes the streak area to static AppSettings
 * fields that each Streak reads in reset, and update turns weather wind speed into windStrength.
 * While streaks are enabled, updateState spawns an initial batch of 300 and then about three per
 * second, and paint draws the children inside the batch mask.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class StreakField extends GroupObject {

    public static SettingsSchema factory = new StreakFieldType(StreakField.class, schema, "8, Начало x, numeric, 0;9, Начало y, numeric, 0;10, Ширина, numeric, 50;11, Высота, numeric, 50;");
    float windStrength;
    /**
     * Depth range for streaks: Streak.applyState lerps posZ from minSpeed to maxSpeed by fade.
     */
    float minSpeed;
    float maxSpeed;
    boolean started;
    private float spawnAccumulator;
    private int spawnInterval;

    public StreakField(String[] args, ResourceLoader res) {
        super(args, res);
        this.minSpeed = 0.31f;
        this.maxSpeed = 0.7f;
        this.started = false;
        this.windStrength = 0;
        this.spawnAccumulator = 0;
        this.spawnInterval = 300;
        this.children = new Array();
        this.pool = new StreakPool(this, res);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        AppSettings.streakStartX = readFloat(8);
        AppSettings.streakStartY = readFloat(9);
        AppSettings.streakWidth = readInt(10);
        AppSettings.streakHeight = readInt(11);
    }

    @Override
    public final void update(ParallaxController controller, State state) {
        super.update(controller, state);
        // Wind speed 0..20 maps to 0.8..1.7, so 10 gives 1.25.
        this.windStrength = WallpaperUtils.lerpWithRange(0.8f, 1.7f, state.windSpeed, 0, 20);
    }

    @Override
    public final void updateState(ParallaxController controller, State state) {
        if (AppSettings.streaksEnabled) {
            if (!this.started) {
                // started must still be false while this batch spawns, since Streak.activate reads
                // it to scatter the initial fades.
                this.spawnObjects(controller, state, this.spawnInterval);
                this.started = true;
            } else {
                // Spawning runs at three per second; only whole units spawn and the fraction
                // carries over, so 0.048 per 16 ms frame yields one streak after 21 frames with
                // 0.008 kept.
                this.spawnAccumulator += controller.getDurationSec() * 3.0f;
                if (this.spawnAccumulator >= 1.0f) {
                    this.spawnObjects(controller, state, (int) this.spawnAccumulator);
                }
                this.spawnAccumulator -= (int) this.spawnAccumulator;
            }
        }
    }

    @Override
    public final void paint(ShaderBatch batch) {
        if (AppSettings.streaksEnabled) {
            batch.beginMask();
            super.paint(batch);
            batch.endMask();
        }
    }
}
