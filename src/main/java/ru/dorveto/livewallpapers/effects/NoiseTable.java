/*
 * Builds a shared, static table of 64 random values in the range 0 to 1 on the first call to
 * initNoise. Later calls return at once because of the initialized flag. Each odd slot is then
 * pulled halfway toward the mean of its two neighbours.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class NoiseTable {

    private static float[] noise;
    /**
     * Guards the one-time build, so every caller shares the same table.
     */
    private static boolean initialized;

    public static void initNoise(ParallaxController controller) {
        if (!initialized) {
            noise = new float[64];
            for (int i = 0; i < noise.length; i++) {
                noise[i] = WallpaperUtils.randomFloat(0.0F, 1.0F);

            }
            // smooth every odd value towards the average of its neighbours
            for (int i = 1; i < noise.length; i += 2) {
                int prev = i - 1;
                int next = i + 1;
                // The last odd slot, 63, wraps around and averages slot 62 with slot 0.
                if (next >= noise.length) {
                    next = 0;
                }
                float f = (noise[prev] + noise[next]) / 2.0F;
                // The result is the midpoint of the old value and the neighbour mean; for example,
                // neighbours 0.2 and 0.6 with an old value of 1.0 give (0.4 + 1.0) / 2 = 0.7.
                noise[i] = ((f + noise[i]) / 2.0F);

            }
            initialized = true;
        }
    }
}
