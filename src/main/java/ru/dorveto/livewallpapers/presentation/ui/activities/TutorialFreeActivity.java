/*
 * Shows a dialog that cannot be cancelled, with the pro_only title and the
 * tutorial_free_lwp_message text; one button opens the shop and the other just closes. It marks
 * this tutorial as seen in AppSettings and in the default shared preferences.
 * TutorialFreeShopListener and TutorialFreeCancelListener handle the two buttons, and each
 * finishes the activity.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Window;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.parislwp.R;

public class TutorialFreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called before any content is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_theme))
                .setTitle(getString(R.string.pro_only))
                .setMessage(getString(R.string.tutorial_free_lwp_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.scenes), new TutorialFreeShopListener(this))
                .setNegativeButton(getString(R.string.ok_button), new TutorialFreeCancelListener(this))
                .create().show();

        // Marked as seen as soon as the dialog appears, before the user picks a button.
        AppSettings.tutorialFreeLwp = true;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(getString(R.string.tutorial_free_lwp_key), true);
        // commit writes synchronously, so the flag is on disk when onCreate returns.
        editor.commit();
    }
}
