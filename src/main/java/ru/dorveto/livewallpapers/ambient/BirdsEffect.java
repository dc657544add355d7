/*
 * Computes the birds loop's target volume as a product of three curves over precipitation, wind
 * speed and sun angle, then adjusts it for specific wallpapers.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class BirdsEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    BirdsEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // no birds when raining or at high wind
        float precipitationCurve = WallpaperUtils.lerpWithRange(1, 0, state.precipitation, 0.05f, 0.1f);
        float windCurve = WallpaperUtils.lerpWithRange(1, 0, state.windSpeed, 12, 20);
        // fade in birds as the sun angle rises from -5 to -3
        float sunAngleCurve = WallpaperUtils.lerpWithRange(0, 1, state.sunAngle, -5, -3);
        // Because the curves are multiplied, any one at zero silences the birds; for example
        // curves of 1, 0.5 and 1 give 0.5, which "snowwallpapers" then halves to 0.25.
        float volume = precipitationCurve * sunAngleCurve * windCurve * 1;
        if ("snowwallpapers".equals(AppSettings.wallpaperName)) {
            volume *= 0.5f;
        }
        // This check runs last, so these two scenes stay silent whatever the curves give; the
        // constant-first equals calls also keep a null name from throwing.
        if ("beachpalms".equals(AppSettings.wallpaperName) || "lighthouse".equals(AppSettings.wallpaperName)) {
            volume = 0f;
        }
        return volume;
    }
}
