package ru.dorveto.livewallpapers.launch;

import com.badlogic.gdx.backends.android.b_2;
import com.badlogic.gdx.backends.android.w;
import com.badlogic.gdx.l;

import app.logging.Logger;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;

/**
 * Запускаем живую рабочую поверхность.
 */
public class AndroidWallpaperLauncher extends w {
	private l listener;

    @Override
    public final void a() {

        super.a();
        Logger.log("onCreateApplication");
        Logger.log("AndroidWallpaperLauncher attempt finishActivity");
        // A DetailActivity instance still held is finished before the wallpaper starts. The
        // instance is read again and checked for null before finish() is called.
        if (DetailActivity.getInstance() != null) {
            Logger.log("finishActivity from static context");
            DetailActivity activity = DetailActivity.getInstance();
            if (activity != null) {
                activity.finish();
            }
        }
        b_2 config = new b_2();
        config.j = false;
        config.n = false;
        config.h = true;
		config.r = true;
		config.o = false;
        config.a = 8;
        config.b = 8;
        config.c = 8;
        config.d = 8;
        // Both flags are raised before the listener and application are created. onDestroy clears
        // running again, and the callbacks set it back on resume.
        AppSettings.running = true;
        AppSettings.starting = true;
        listener = new LauncherCallbacks(
                App.Companion.createStateCore(getApplicationContext()));
        a(listener, config);
    }

	@Override
	public void onDestroy() {
		// running is cleared before the superclass teardown, so it stays false even if that
		// teardown throws. Such exceptions are printed and swallowed.
		AppSettings.running = false;
		try {
			super.onDestroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
