/*
 * Drives one looping sound from the subclass's target volume, easing toward it each update and
 * multiplying by the user's sound setting. The asset is queued once on the shared asset manager
 * and fetched when loading completes. Playback then starts as a loop and is paused when the volume
 * reaches zero. Later it resumes with the same sound id, so the loop continues instead of
 * restarting.
 */
package ru.dorveto.livewallpapers.ambient;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Ambient effects helper
 */

public abstract class SingleSoundEffect implements AmbientEffect {
    private com.badlogic.gdx.audio.Sound sound;
    private float volume;
    private long soundId;
    private boolean playing;
    /**
     * -1 is a sentinel that no real volume matches, which forces a setVolume on the update after a
     * start or a pause.
     */
    private float lastVolume;
    private ResourceLoader context;
    private String soundPath;
    private boolean loadRequested;

    public SingleSoundEffect(String soundPath, ResourceLoader context) {
        this.context = context;
        this.soundPath = soundPath;
        loadRequested = false;
        soundId = -1;
        lastVolume = -1;
    }

    @Override
    public final void update(ParallaxController parallax, State state) {
        volume = WallpaperUtils.easeTowards(volume, getTargetVolume(state), 3, 0.01f);
        float gain = AppSettings.useAltSoundVolume ? AppSettings.soundsVolumeLwp : AppSettings.soundsVolume;
        float playbackVolume = volume * gain;

        if (playbackVolume > 0f) {
            // check if sound available
            if (sound == null) {
                com.badlogic.gdx.assets.AssetManager assetManager = context.getAtlas();
                // enqueue if not enqueued yet
                if (!loadRequested) {
                    assetManager.load(soundPath, com.badlogic.gdx.audio.Sound.class);
                    loadRequested = true;
                }
                // try to get
                if (assetManager.update()) {
                    sound = assetManager.get(soundPath, com.badlogic.gdx.audio.Sound.class);
                }
            }

            if (sound != null) {
                // start the sound if it was never played, otherwise resume it after a pause

                if (!playing || soundId == -1) {
                    if (soundId == -1) {
                        soundId = sound.loop(playbackVolume);
                    } else {
                        sound.resume(soundId);
                    }
                    playing = true;
                } else {
                    // Skips redundant setVolume calls once easing has settled on a constant value.
                    if (lastVolume != playbackVolume) {
                        sound.setVolume(soundId, playbackVolume);
                        lastVolume = playbackVolume;
                    }
                }

            }
        } else {
            if (sound != null && playing) {
                sound.pause(soundId);
                playing = false;
                lastVolume = -1;
            }
        }
    }

    public abstract float getTargetVolume(State state);
}
