/*
 * Maps wind speed to the wind loop's target volume, pairing 0 at 2 m/s with 0.5 at 15 m/s; it
 * applies on every wallpaper, since no scene name is checked.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class WindEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    WindEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        float windCurve = WallpaperUtils.lerpWithRange(0, 0.5f, state.windSpeed, 2, 15);
        return windCurve;
    }
}
