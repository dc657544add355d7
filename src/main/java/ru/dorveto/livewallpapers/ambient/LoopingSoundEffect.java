/*
 * Plays one randomly chosen clip at a time from a set, replacing it after a fixed interval while
 * the subclass's target volume keeps playback above zero. Each update eases the current volume
 * toward getTargetVolume and scales it by the user's sound setting. It then adjusts the playing
 * clip, starts a new one, or stops everything when the result is not positive. All clips are
 * queued on the shared asset manager the first time one is needed, and each is cached in the
 * sounds array once fetched.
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

public abstract class LoopingSoundEffect implements AmbientEffect {
    private float loopIntervalMs;
    private long lastPlayTime;
    private com.badlogic.gdx.audio.Sound sound;
    private com.badlogic.gdx.audio.Sound[] sounds;
    private float volume;
    private boolean loaded;
    /**
     * -1 means no live clip instance. stop() resets it, and libGDX's play also returns -1 on
     * failure, so the next update tries again.
     */
    private long soundId;
    private boolean playing;
    private ResourceLoader context;
    private String[] soundPaths;

    public LoopingSoundEffect(String[] soundPaths, long loopIntervalMs, ResourceLoader context) {
        this.soundPaths = soundPaths;
        this.context = context;
        sounds = new com.badlogic.gdx.audio.Sound[soundPaths.length];
        loaded = false;
        this.loopIntervalMs = loopIntervalMs;
        lastPlayTime = 0;
        soundId = -1;
    }

    @Override
    public final void update(ParallaxController parallax, State state) {
        volume = WallpaperUtils.stepTowards(volume, getTargetVolume(state), 3.0f);
        float gain = AppSettings.useAltSoundVolume ? AppSettings.soundsVolumeLwp : AppSettings.soundsVolume;
        float playbackVolume =  volume * gain;
        if (playbackVolume > 0f) {
            // stop the current sound once the loop interval has passed, a random one starts next
            if (playing && (System.currentTimeMillis() - lastPlayTime) > loopIntervalMs) {
                stop();
            }

            // A clip stays in this branch until the interval stops it, even if its audio ended
            // sooner, so silence can follow a short clip.
            if ((playing && sound != null && soundId != -1)) {
                sound.setVolume(soundId, playbackVolume);
            } else {
                int index = WallpaperUtils.randomInt(0, sounds.length-1);
                if (sounds[index] == null) {
                    String path = soundPaths[index];
                    com.badlogic.gdx.assets.AssetManager assetManager = context.getAtlas();
                    if (!loaded) {
                        for (int i = 0; i < soundPaths.length; i++) {
                            assetManager.load(soundPaths[i], com.badlogic.gdx.audio.Sound.class);
                        }
                        loaded = true;
                    }
                    // AssetManager.update returns true only when the whole queue has finished, so
                    // until then the slot stays null and later updates retry, each with a fresh
                    // random index.
                    sounds[index] = assetManager.update() ? assetManager.get(path, com.badlogic.gdx.audio.Sound.class) : null;
                }
                if (sounds[index] != null) {
                    sound = sounds[index];
                    soundId = sound.play(playbackVolume);
                    lastPlayTime = System.currentTimeMillis();
                    playing = true;
                }
            }
        } else {
            stop();
        }
    }

    private void stop(){
        if (sound != null && soundId != -1) {
            sound.stop(soundId);
            soundId = -1;
            sound = null;
            playing = false;
        }
    }

    public abstract float getTargetVolume(State state);
}
