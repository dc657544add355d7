/*
 * Gives the daylight ambience a target volume from the same precipitation, wind and sun-angle
 * curves as NightEffect, but gated on sunToUp being true where NightEffect needs it false. Outside
 * the snow, beach and lighthouse scenes, at most one of the two therefore has a nonzero target.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class DaylightEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    DaylightEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // The "beachpalms" scene passes whatever sunToUp is, while "snowwallpapers" never passes
        // and always gets 0.
        if ("beachpalms".equals(AppSettings.wallpaperName) || (state.sunToUp && !"snowwallpapers".equals(AppSettings.wallpaperName))) {
            // no sound when raining or at high wind
            float precipitationCurve = WallpaperUtils.lerpWithRange(1, 0, state.precipitation, 0.01f, 0.07f);
            float windCurve = WallpaperUtils.lerpWithRange(1, 0, state.windSpeed, 12, 20);
            // fade in as the sun angle drops from -5 to -7
            float sunAngleCurve = WallpaperUtils.lerpWithRange(0, 1, state.sunAngle, -5, -7);
            float volume = precipitationCurve * sunAngleCurve * windCurve * 1;
            return volume;
        }
        return 0;
    }
}
