/*
 * Supplies the ocean loop's target volume on the "beachpalms" wallpaper only, fading it with wind
 * speed; SingleSoundEffect handles loading and playback.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class BeachEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    BeachEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // The null check must come first because equals is called on the setting itself; with no
        // wallpaper name the sound stays silent.
        if (AppSettings.wallpaperName != null && AppSettings.wallpaperName.equals("beachpalms")) {
            // wind speed curve - fades out as wind speed rises from 4 to 10 m/sec
            float windCurve = WallpaperUtils.lerpWithRange(1.0f, 0.0f, state.windSpeed, 4, 10);
            return windCurve * 1;
        } else {
            return 0;
        }
    }
}
