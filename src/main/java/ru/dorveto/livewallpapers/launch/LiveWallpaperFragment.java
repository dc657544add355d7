package ru.dorveto.livewallpapers.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.b_2;
import com.badlogic.gdx.backends.android.g;

import app.logging.Logger;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.ScreenSizeDetector;

/**
 * Fragment used to preview the live wallpaper.
 */
public final class LiveWallpaperFragment extends g {

    private LauncherCallbacks callbacks;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        Logger.log("onCreateView");
        // Same settings as AndroidWallpaperLauncher, except config.r is left at its default here.
        b_2 config = new b_2();
        config.j = false;
        config.n = false;
        config.h = true;
        config.o = false;
        config.a = 8;
        config.b = 8;
        config.c = 8;
        config.d = 8;
        // Only starting is raised for the preview; running is left as it was.
        AppSettings.starting = true;
        callbacks = new LauncherCallbacks(
                App.Companion.createStateCore(getContext().getApplicationContext()));
        ScreenSizeDetector.detectScreenSize(getContext());
        return a(callbacks, config);
    }

	@Override
	public final void onDestroy() {
		// Exceptions from the superclass teardown are printed and swallowed.
		try {
			super.onDestroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
