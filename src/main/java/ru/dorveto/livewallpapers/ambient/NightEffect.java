/*
 * Gives the night ambience a target volume from precipitation, wind and sun-angle curves, but only
 * while sunToUp is false and the wallpaper is not one of three named scenes.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class NightEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    NightEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // Constant-first equals calls keep a null wallpaper name from throwing, so a null name
        // lets the night sound play.
        if (state.sunToUp || "snowwallpapers".equals(AppSettings.wallpaperName) || "beachpalms".equals(AppSettings.wallpaperName) || "lighthouse".equals(AppSettings.wallpaperName)) {
            return 0;
        }
        // no night sounds when raining or at high wind
        float precipitationCurve = WallpaperUtils.lerpWithRange(1, 0, state.precipitation, 0.01f, 0.07f);
        float windCurve = WallpaperUtils.lerpWithRange(1, 0, state.windSpeed, 12, 20);
        // fade in night sounds as the sun angle drops from -5 to -7
        float sunAngleCurve = WallpaperUtils.lerpWithRange(0, 1, state.sunAngle, -5, -7);
        float volume = precipitationCurve * sunAngleCurve * windCurve * 1;
        return volume;
    }
}
