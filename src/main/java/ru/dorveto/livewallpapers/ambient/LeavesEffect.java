/*
 * Returns a low target volume, starting from 0.2 rather than 1 and fading with wind speed, for
 * four named wallpapers outside season 2, and zero everywhere else.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class LeavesEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    LeavesEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // Season 2 silences the sound in every listed scene; the null check must come before the
        // equals calls, which are invoked on the setting itself.
        if (AppSettings.wallpaperName != null && state.season != 2 &&
                (AppSettings.wallpaperName.equals("autumnlwp")
                        || AppSettings.wallpaperName.equals("weatherlwp")
                        || AppSettings.wallpaperName.equals("paris")
                        || AppSettings.wallpaperName.equals("london"))) {
            // wind speed curve - fades out as wind speed rises from 4 to 10 m/sec
            float windCurve = WallpaperUtils.lerpWithRange(0.2f, 0.0f, state.windSpeed, 4, 10);
            return windCurve * 1;
        } else {
            return 0;
        }
    }
}
