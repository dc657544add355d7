/*
 * Runs the rain streak effect: it reads its options, publishes the streak rectangle to shared
 * AppSettings fields, spawns Drop particles from a DropPool and draws them inside a mask. The
 * first updateState after parseParams spawns a full batch, and later calls add drops at spawnRate
 * per second. update refreshes the wind factor that each drop applies to its movement. parseParams
 * also sets needsInit, so the next paint sizes the application and creates the batch buffers.
 */
package ru.dorveto.livewallpapers.effects.particles;

import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.objects.GroupObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class RainScene extends GroupObject {

    /**
     * Numbered entries are read by index in parseParams. The entries numbered 16 carry a key such
     * as near_z and are read by that key instead.
     */
    public static SettingsSchema settings =
            new RainSceneFactory(RainScene.class, GroupObject.schema,
                    "8, Начало x, numeric, 0;" +
                    "9, Начало y, numeric, 0;" +
                    "10, Ширина, numeric, 1980;" +
                    "11, Высота, numeric, 324;" +

                    "3, Скорость генерации, slider, 3,1,3;" +
                    "4, Скорость движения, slider, 1,0.5,2;" +
                    "5, Скорость пропадания, slider, 1,0.5,2;" +
                    "7, Минимальная ширина, slider, 105,50,500;" +
                    "12, Максимальная ширина, slider, 600,200,1000;" +
                    "13, Минимальная высота, slider, 20,10,100;" +
                    "14, Максимальная высота, slider, 80,10,100;" +
                    "16, Ближнее Z, slider, 0.3, 0, 1, near_z, 1;" +
                    "16, Дальнее Z, slider, 0.7, 0, 1, far_z, 2;" +
                    "16, Левое ближнее X , slider, -300, -500, 1000, left_near_x, 3;" +
                    "16, Правое ближнее X, slider, 2048, 0, 2048, right_near_x, 4;" +
                    "16, Левое дальнее X, slider, -300, -500, 1000, left_far_x, 5;" +
                    "16, Правое дальнее X, slider, 1024, 0, 2048, right_far_x, 6;" +
                    "16, Сверху вниз, checkbox, !, , , top_to_down, 7;");

    private int dropCount;
    private boolean needsInit;
    boolean spawned, topToDown = false;
    float moveSpeed, fallSpeed;
    float minWidth, maxWidth, minHeight, maxHeight, nearZ, farZ;
    float windFactor = 0f;

    private float spawnAccumulator = 0f, spawnRate, leftNearX, rightNearX, leftFarX, rightFarX;

    public RainScene(String[] params, ResourceLoader config) {
        super(params, config);
        children = new Array();
        pool = new DropPool(this, config);
    }

    @Override
    public final void parseParams() {
        super.parseParams();

        // These static fields are shared: Drop reads streakStartY and streakHeight from them to
        // lay out its path.
        AppSettings.streakStartX = this.readFloat(8);
        AppSettings.streakStartY = this.readFloat(9);
        AppSettings.streakWidth = this.readInt(10);
        AppSettings.streakHeight = this.readInt(11);

        spawnRate = this.readFloat(3);
        moveSpeed = this.readFloat(4);
        fallSpeed = this.readFloat(5);
        minWidth = this.readFloat(7);
        maxWidth = this.readFloat(12);
        minHeight = this.readFloat(13);
        maxHeight = this.readFloat(14);
        nearZ = this.readFloatByKey("near_z");
        farZ = this.readFloatByKey("far_z");
        leftNearX = this.readFloatByKey("left_near_x");
        rightNearX = this.readFloatByKey("right_near_x");
        leftFarX = this.readFloatByKey("left_far_x");
        rightFarX = this.readFloatByKey("right_far_x");
        topToDown = this.checkFlag("top_to_down");

        // The default generation speed of 3 gives 300 drops in the first batch.
        dropCount = (int) (spawnRate * 100);

        spawned = false;
        needsInit = true;
    }

    @Override
    public final void update(ParallaxController renderer, State world) {
        super.update(renderer, world);

        // Maps a wind speed of 0..20 onto a factor of 0.8..1.7, which Drop.draw multiplies into
        // each step.
        windFactor = WallpaperUtils.lerpWithRange(0.8f, 1.7f, world.windSpeed, 0f, 20f);

    }

    @Override
    public final void updateState(ParallaxController renderer, State world) {
        if (AppSettings.streaksEnabled) {
            if (!spawned) {
                // spawned stays false until this batch has been spawned. Drop.activate reads that
                // flag to scatter drops along the path instead of starting them at an end.
                spawnObjects(renderer, world, dropCount);
                spawned = true;
                return;
            }
            // The accumulator carries fractional spawns between frames. With spawnRate 3 and a 0.5
            // second frame it reaches 1.5, one drop is spawned and 0.5 is carried over.
            spawnAccumulator += renderer.getDurationSec() * spawnRate;
            if (spawnAccumulator >= 1.0f) {
                int spawnCount = (int) (spawnAccumulator);
                spawnObjects(renderer, world, spawnCount);
            }
            spawnAccumulator -= (int) spawnAccumulator;
        }
    }

    @Override
    public final void paint(ShaderBatch paint) {
        if (AppSettings.streaksEnabled) {
            paint.beginMask();
            super.paint(paint);
            paint.endMask();
        }
        // Runs after the masked draw, on the first paint that follows parseParams.
        if (needsInit) {
            WallpaperUtils.setApplicationSize(AppSettings.surfaceWidth, AppSettings.surfaceHeight);
            paint.createBuffers();

            needsInit = false;
        }
    }
}
