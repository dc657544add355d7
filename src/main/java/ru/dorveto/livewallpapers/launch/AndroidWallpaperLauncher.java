/*
 * Starts the wallpaper service. On creation it finishes any DetailActivity still held statically,
 * builds a libGDX configuration, sets the shared AppSettings running and starting flags, and
 * passes a LauncherCallbacks built on the app's state core to initialize. On destruction it clears
 * the running flag before the base teardown runs.
 */
package ru.dorveto.livewallpapers.launch;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.ApplicationListener;

import ru.dorveto.livewallpapers.util.Logger;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;

/**
 * Запускаем живую рабочую поверхность.
 */
public class AndroidWallpaperLauncher extends AndroidLiveWallpaperService {
	private ApplicationListener listener;

    @Override
    public final void onCreateApplication() {

        super.onCreateApplication();
        Logger.log("onCreateApplication");
        Logger.log("AndroidWallpaperLauncher attempt finishActivity");
        if (DetailActivity.Companion.getInstance() != null) {
            Logger.log("finishActivity from static context");
            DetailActivity activity = DetailActivity.Companion.getInstance();
            if (activity != null) {
                activity.finish();
            }
        }
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.hideStatusBar = false;
        config.useAccelerometer = true;
		// Touch events reach the wallpaper listener only because of this flag;
		// LiveWallpaperFragment leaves it at its default.
		config.getTouchEventsForLiveWallpaper = true;
		config.disableAudio = false;
        // Eight bits for each of red, green, blue and alpha.
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        AppSettings.running = true;
        AppSettings.starting = true;
        listener = new LauncherCallbacks(
                App.locator.getStateCore(getApplicationContext()));
        initialize(listener, config);
    }

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy, so the flag is false even if the teardown throws; the
		// exception is printed and not rethrown.
		AppSettings.running = false;
		try {
			super.onDestroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
