/*
 * Moves a bush sprite up and down inside a range while wind pushes it sideways, driven by a
 * BushSpring envelope. parseParams reads the x range, depth and scale ranges, and the timing
 * values, then starts or restarts the spring. Before each cycle the spring picks a new x, scale
 * and depth, and sets floorY. Each frame, applyScale moves y between baseY and floorY according to
 * the envelope factor and adds a wind-driven velocity to x. The last scene State is kept in wind
 * so the spring can check the weather.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Bush extends PositionedObject {

    private Envelope spring;
    /**
     * These fields are package-private so BushSpring can read the ranges and write floorY and
     * windFactor between cycles.
     */
    float minX, maxX, floorY, rangeY, scale9, windRange, spread, windFactor;
    private float swing, velocity;
    private float baseY;
    State wind;

    // Конструктор
    public Bush(String[] params, ResourceLoader loader) {
        super(params, loader);
    }

    // Чтение параметров из строки
    @Override
    public final void parseParams() {
        super.parseParams();
        minX = posX; // минимальное значение x (базовое)
        // BushSpring.recalculate replaces this value with minus the sprite height at the start of
        // every cycle.
        floorY = -500f; // минимальное значение y (базовое)
        maxX = readFloat(7); // максимальное значение x
        baseY = posY;
        windRange = readFloat(12);
        spread = readFloat(13);
        scale9 = readFloat(14);
        rangeY = readFloat(15);
        swing = readFloat(11); // сдвиг под действием ветра
        velocity = 0f; // начальная скорость
        // The percent spread becomes a multiplier, so 50 gives 1.5 and 0 gives 1. The same
        // multiplier is passed for both the delay and the duration.
        float durationMultiplier = readPositiveFloat(10) / 100f + 1;
        float delay = readPositiveFloat(9);
        float duration = readPositiveFloat(8);
        // When parameters are parsed again, the existing spring is restarted through startOffset,
        // so the envelope keeps its link to this bush.
        if (spring != null) spring.startOffset(delay, durationMultiplier, duration, durationMultiplier);
        else spring = new BushSpring(this, delay, durationMultiplier, duration, durationMultiplier);
    }

    @Override
    public final void update(ParallaxController transform, State scene) {
        // When AppSettings.objectsBalloon is false, the base update is skipped and the bush stays
        // hidden.
        if (AppSettings.objectsBalloon) super.update(transform, scene);
        else onScreen = false;
    }

    // Расчет параметров анимации
    @Override
    public final void applyScale(ParallaxController transform, State scene) {
        // The scene is stored for BushSpring.recalculate, which checks sun angle, precipitation
        // and thunder before it starts a new cycle.
        wind = scene;
        float factor = spring.advance(transform.getDurationSec()); // продвигаемся по длительности
        // A negative factor means the spring is not active, so the bush is hidden.
        if (factor >= 0) { // если пружина активна
// определяем, где должен находиться объект при текущем значении фактора
            posY = WallpaperUtils.lerp(baseY, floorY, factor);
            // Velocity moves through stepTowards with 200 toward swing times windFactor times the
            // wind sample at the current x. windFactor is the random scale chosen for this cycle,
            // so larger bushes get a larger target drift.
            velocity = WallpaperUtils.stepTowards(velocity, swing * windFactor * WindNoise.sample(posX), 200);
            posX += velocity;
            // Leaving past the right edge, or moving a full width past the left edge, hides the
            // bush and ends the frame's work. posX is not reset here.
            if (posX > AppSettings.viewWidth) {
                onScreen = false;
                return;
            }
            if (posX < -behavior.getWidth()) {
                onScreen = false;
                return;
            }
        } else onScreen = false;
    }

    /**
     * Each key is a parameter index: 8, 9 and 10 feed the spring, and 11 to 15 feed the wind
     * dependence, the depth ranges and the scale ranges.
     */
    public static SettingsSchema SETTINGS = new BushFactory(Bush.class,
            "3, Минимальное x, numeric, 0;" +
                    "4, Нижнее y, numeric, 500;" +
                    "7, Максимальное x, numeric, 2048;" +
                    "8, Длительность движения для ближнего положения (сек), slider, 100,1,250;" +
                    "9, Длительность ожидания (сек), slider, 1,0,120;" +
                    "10, Разброс времени (%), slider, 50,0,100;" +
                    "11, Зависимость от ветра, slider, 1,0,10;" +
                    "12, Дальнее z, slider, 0.3,0,1;" +
                    "13, Ближнее z, slider, 0.4,0,1;" +
                    "14, Дальний масштаб, slider, 0.3,0,1;" +
                    "15, Ближний масштаб, slider, 1,0,1;" +
                    "20, Шейдер, string,");

}
