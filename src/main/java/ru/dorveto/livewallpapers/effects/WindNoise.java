package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Wind state shared by all effects: advance once per frame, then call sample any number of times.
 */
public final class WindNoise {

    // массив шума для вычисления ветра
    private static float[] noiseTable;
    // Сглаженное значение силы ветра
    private static float smoothedWind;
    // скорость изменения силы ветра
    private static long period = 50000;
    // время для изменения поля шума
    private static long time;
    // частота шума
    private static float frequency;
    private static boolean initialized;
    // амплитуда шума
    public static float amplitude;

    // Определение амплитуды шума
    public static void advance(ParallaxController transform, State scene) {
        if (!initialized) {
            noiseTable = new float[64];  // создаем основную гладкую кривую для шума
            for (int i = 0; i < noiseTable.length; ++i) {
                noiseTable[i] = WallpaperUtils.randomFloat(0, 1);
            }
            // Odd entries are pulled toward the mean of their neighbours. The last one wraps to
            // entry 0, so the table loops without a jump.
            for (int i = 1; i < noiseTable.length; i += 2) {
                int j = i - 1;
                int k = (i + 1);
                if (k >= noiseTable.length) k = 0;
                float h = (noiseTable[j] + noiseTable[k]) / 2;
                noiseTable[i] = (noiseTable[i] + h) / 2;
            }
// Назначаем время
            time = period;

            initialized = true;
        }

// Скорость ветра ограничиваем диапазоном 0-13 и добавляем 2
        float wind = WallpaperUtils.clampRange(scene.windSpeed, 0, 13) + 2;
// сглаживаем ветер
        smoothedWind = WallpaperUtils.stepTowards(smoothedWind, wind, 15);
// амплитуда - процент от максимального значения диапазона ветра в диапазоне 0-1
        amplitude = smoothedWind / 15f;
        // Noise time runs at 0.7x speed in calm air and up to 1.5x in full wind.
        time = (long) (time + transform.getDurationMs() * WallpaperUtils.lerp(.7f, 1.5f, amplitude));
        // Частота от скорости
        frequency = WallpaperUtils.lerp(3000f, 1000f, amplitude);
    }

    // Имитация случайного ветра по таблице шума.
    public static float sample(float argument) {
// номер цикла, на котором находится смещение от начальной точки цикла
// Большее значение argument означает ранний сдвиг точки выборки
        float frame = (time - frequency * argument / AppSettings.viewWidth) % period;
        // нормализуем номер цикла
        float normalized = WallpaperUtils.clampUnit(frame / period);
        // значение находится между двумя точками
        float steps = normalized * noiseTable.length; //  массив шагов в цикле
        // The upper neighbour index wraps to 0 after the last entry.
        float wind = WallpaperUtils.cosineBlend(noiseTable[(int) steps], noiseTable[(((int) steps) + 1) % noiseTable.length], steps % 1f);

        // возвращаем значение для сдвига, преобразованное в диапазон амплитуды
        return WallpaperUtils.lerp(WallpaperUtils.lerp(-amplitude, -amplitude * 0.5f, amplitude), amplitude, wind);
    }
}
