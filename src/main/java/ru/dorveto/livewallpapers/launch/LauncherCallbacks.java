package ru.dorveto.livewallpapers.launch;

import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.WallpaperRenderer;
import ru.dorveto.livewallpapers.statecore.android.AndroidStateCore;

/**
 * Выступаем в роли {@code Livewallpaper renderer}'а,
 * параллельно слушаем состояния запуска.
 */
public final class LauncherCallbacks extends WallpaperRenderer implements AndroidWallpaperListener {

    /**
     * Same state core as the one handed to the superclass, kept with its AndroidStateCore type.
     */
    private AndroidStateCore stateCore;

    public LauncherCallbacks(AndroidStateCore state) {
        super(state);
        stateCore = state;
    }

	/** {@inheritDoc} */
    @Override
    public final void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        stateCore.getTranslation().setPixelOffset(xPixelOffset);
        AppSettings.running = true;
    }

	/** {@inheritDoc} */
    @Override
    public final void iconDropped(int x, int y) {
    }

	/** {@inheritDoc} */
    @Override
    public final void previewStateChange(boolean paused) {
        // Any resume sets running back to true, while a pause leaves it alone. The translation's
        // c() is called in both cases.
        AppSettings.isPreviewMode = paused;
        if (!paused) AppSettings.running = true;
        stateCore.getTranslation().c();
    }

	/** {@inheritDoc} */
	@Override
	public final void dispose() {
		// An exception from this first call propagates. Exceptions from the second call or from
		// stop() are printed and swallowed.
		super.dispose();
		try {
			super.dispose();
            stateCore.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
