/*
 * Maps precipitation intensity to a target volume for the rain loop, only for precipitation types
 * 1 and 3.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

final class RainEffect extends SingleSoundEffect {
    private AmbientSoundManager manager;

    RainEffect(AmbientSoundManager owner, String soundPath, ResourceLoader context) {
        super(soundPath, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        // quieter sound when precipitation is light
        if ((state.precipitationType == 1 || state.precipitationType == 3) && state.precipitation > 0) {
            return WallpaperUtils.lerpWithRange(0.20f, 1f, state.precipitation, 0.0f, 1f);
        }
        return 0;
    }
}
