/*
 * Turns the state's thunder flag into a target volume of 1 or 0 for LoopingSoundEffect, which
 * gives the superclass a 12000 ms interval so each thunder clip is replaced by a random one after
 * that time while the flag holds.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ResourceLoader;

final class ThunderEffect extends LoopingSoundEffect {
    private AmbientSoundManager manager;

    ThunderEffect(AmbientSoundManager owner, String[] soundPaths, long loopIntervalMs, ResourceLoader context) {
        super(soundPaths, 12000, context);
        this.manager = owner;
    }

    @Override
    public final float getTargetVolume(State state) {
        if (state.thunder) {
            return 1;
        }
        return 0;
    }
}
