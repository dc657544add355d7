/*
 * Builds the full set of ambient sounds once and drives them together. The constructor creates
 * nine effects, each bound to its own sound asset and the shared resource loader, and registers
 * them in one list. Update then passes the same parallax controller and state to every effect in
 * that order, and each effect decides its own volume and playback. Nothing here mixes or limits
 * the sounds, so several can be audible at once.
 */
package ru.dorveto.livewallpapers.ambient;

import java.util.ArrayList;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;

/**
 * Feed me with environment objects data and I will play best of sounds
 */
public final class AmbientSoundManager {
    private ArrayList<AmbientEffect> effects;
    private ResourceLoader context;

    private AmbientEffect birdsEffect;
    private AmbientEffect nightEffect;
    private AmbientEffect daylightEffect;
    private AmbientEffect rainEffect;
    private AmbientEffect thunderEffect;
    private AmbientEffect windEffect;
    private AmbientEffect lakeEffect;
    private AmbientEffect oceanEffect;
    private AmbientEffect seagullEffect;

    public AmbientSoundManager(ResourceLoader context) {
        this.context = context;
        effects = new ArrayList<>();
        birdsEffect = new BirdsEffect(this, "sounds/birds.ogg", context);
        nightEffect = new NightEffect(this, "sounds/night.ogg", context);
        daylightEffect = new DaylightEffect(this, "sounds/night2.ogg", context);
        rainEffect = new RainEffect(this, "sounds/rain.ogg", context);
        // Thunder is the only effect here with more than one clip, and 12000 is the time in
        // milliseconds after which a playing clip gives way to a new random one.
        thunderEffect = new ThunderEffect(this, new String[]{
            "sounds/thunder.ogg",
            "sounds/thunder2.ogg"
        }, 12000, context);
        windEffect = new WindEffect(this, "sounds/wind.ogg", context);
        lakeEffect = new LeavesEffect(this, "sounds/lake.ogg", context);
        oceanEffect = new BeachEffect(this, "sounds/ocean.ogg", context);
        seagullEffect = new LighthouseEffect(this, "sounds/ocean_seagull.ogg", context);

        effects.add(birdsEffect);
        effects.add(nightEffect);
        effects.add(daylightEffect);
        effects.add(rainEffect);
        effects.add(thunderEffect);
        effects.add(windEffect);
        effects.add(lakeEffect);
        effects.add(oceanEffect);
        effects.add(seagullEffect);
    }

    public final void update(ParallaxController parallax, State state) {
        // Effects are updated in the order they were added in the constructor.
        for(int i = 0; i < effects.size(); i++) {
            effects.get(i).update(parallax, state);
        }
    }
}
