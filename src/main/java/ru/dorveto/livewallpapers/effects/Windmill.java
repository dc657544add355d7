/*
 * Rotates a windmill sprite each frame at a rate set by the scene's wind speed and a configured
 * factor. A temporary gust adds to the rate while the touch target lies inside the sprite's bounds
 * and fades away after release.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Windmill extends PositionedObject {

    private float speedFactor, rotation, gust;

    // Конструктор для создания независимого объекта
    public Windmill(String[] params, ResourceLoader loader) {
        super(params, loader);
    }

    // Чтение параметров из строки
    @Override
    public final void parseParams() {
        super.parseParams();
        // The rate is computed from windSpeed + 1, so with no wind the sprite still turns at
        // speedFactor degrees per second.
        speedFactor = readFloat(7);
        gust = 0;
        // The start angle is random in 0 to 90, so several windmills do not start in the same
        // pose.
        rotation = WallpaperUtils.randomFloat(0, 90);
    }

    // Расчет параметров анимации
    @Override
    public final void applyScale(ParallaxController transform, State scene) {
        boolean drag = false;
        // если есть целевая координата
        if (transform.hasTargetPosition()) {
            // вычисляем обратное смещение целевой координаты относительно исходной
            float rotX = transform.untransformX(transform.getTarget().x, posZ);
            float rotY = AppSettings.worldHeight - transform.getTarget().y;
            // The bounds are inclusive on both axes.
            if ((rotX) >= posX && (rotX) <= (posX + behavior.getWidth())) {
                if (rotY >= posY && rotY <= (posY + behavior.getHeight())) {
                    drag = true;
                    // The gust grows by 0.4 for each frame the target stays inside, with no upper
                    // limit. After that it drops by 0.5 per frame, so a gust of 2.0 is gone after
                    // 4 frames, whatever the frame length.
                    gust += 0.4f;
                }
            }
        }
        // гашение порыва ветра
        if (!drag) {
            if (gust != 0) {
                gust -= 0.5f;
                if (gust < 0) gust = 0;
            }
        }
        // Example: wind 3, speedFactor 10, gust 0 and a 0.5 s frame gives (3 + 1) × 10 × 0.5 = 20
        // degrees.
        rotation += (scene.windSpeed + 1) * (speedFactor + gust) * transform.getDurationSec();
        // The remainder keeps the stored angle below 360 in magnitude. The sprite is given the
        // negated value.
        rotation %= 360f;
        behavior.setRotation(-rotation);
    }

    /**
     * Adds parameter 7, degrees per second at 1 m/s, to the shared PositionedObject descriptor.
     */
    public static SettingsSchema SETTINGS = new ItemElementType(Windmill.class, PositionedObject.descriptor,
            "7, Коэффициент скорости движения от ветра (градусов в секунду при 1 м/с), slider, 10,0,50;");
}
