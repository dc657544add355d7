/*
 * Hosts the wallpaper renderer inside a fragment. onCreateView builds the libGDX configuration,
 * sets AppSettings.starting, creates a LauncherCallbacks over the app state core, detects the
 * screen size and returns the view from initializeForView. Unlike the service launcher, it never
 * sets AppSettings.running.
 */
package ru.dorveto.livewallpapers.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import ru.dorveto.livewallpapers.util.Logger;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.ScreenSizeDetector;

/**
 * Fragment used to preview the live wallpaper.
 */
public final class LiveWallpaperFragment extends AndroidFragmentApplication {

    /**
     * Renderer and wallpaper listener for this fragment; each onCreateView replaces it with a new
     * instance.
     */
    private LauncherCallbacks callbacks;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        Logger.log("onCreateView");
        // Same settings as AndroidWallpaperLauncher, except getTouchEventsForLiveWallpaper is left at its default here.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.hideStatusBar = false;
        config.useAccelerometer = true;
        config.disableAudio = false;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        AppSettings.starting = true;
        callbacks = new LauncherCallbacks(
                App.locator.getStateCore(getContext().getApplicationContext()));
        // Runs before initializeForView, so the screen size is detected before the renderer is set
        // up.
        ScreenSizeDetector.detectScreenSize(getContext());
        return initializeForView(callbacks, config);
    }

	@Override
	public final void onDestroy() {
		// Exceptions from the base teardown are printed and not rethrown.
		try {
			super.onDestroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
