/*
 * Contract for an ambient sound updated from the parallax controller and scene state.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;

public interface AmbientEffect {
    void update(ParallaxController parallax, State state);
}
