package ru.dorveto.livewallpapers.launch;

import com.badlogic.gdx.backends.android.ai;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.WallpaperRenderer;
import ru.dorveto.livewallpapers.statecore.android.AndroidStateCore;

/**
 * Выступаем в роли {@code Livewallpaper renderer}'а,
 * параллельно слушаем состояния запуска.
 */
public final class LauncherCallbacks extends WallpaperRenderer implements ai {

    /**
     * Same state core as the one handed to the superclass, kept with its AndroidStateCore type.
     */
    private AndroidStateCore state2;

    public LauncherCallbacks(AndroidStateCore state) {
        super(state);
        state2 = state;
    }

	/** {@inheritDoc} */
    @Override
    public final void a(int status) {
        state2.getTranslation().setStatus(status);
        AppSettings.running = true;
    }

	/** {@inheritDoc} */
    @Override
    public final void a(boolean paused) {
        // Any resume sets running back to true, while a pause leaves it alone. The translation's
        // pause() is called in both cases.
        AppSettings.paused = paused;
        if (!paused) AppSettings.running = true;
        state2.getTranslation().pause();
    }

	/** {@inheritDoc} */
	@Override
	public final void c() {
		// An exception from this first call propagates. Exceptions from the second call or from
		// stop() are printed and swallowed.
		super.c();
		try {
			super.c();
            state2.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
