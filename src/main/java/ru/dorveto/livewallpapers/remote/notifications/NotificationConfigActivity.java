/*
 * Screen that edits two notification settings: an optional dimming level for the notification
 * background, and whether notifications are used. It fills its controls from the static
 * AppSettings values. When onClick runs, it writes the dimming level to AppSettings, saves both
 * settings to the default SharedPreferences, and closes. A negative notificationBackground means
 * dimming is off.
 */
package ru.dorveto.livewallpapers.remote.notifications;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.SessionState;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class NotificationConfigActivity extends AppCompatActivity {
    CheckBox enabledCheckBox;
    SeekBar blackoutSeekBar;
    private CheckBox notificationCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_config);
        enabledCheckBox = (CheckBox) findViewById(R.id.checkBox);
        blackoutSeekBar = (SeekBar) findViewById(R.id.blackoutSeekBar);
        // A stored value of 0.37 gives progress 37; the off value -1 gives -100, which SeekBar
        // clamps to 0.
        blackoutSeekBar.setProgress((int) (AppSettings.notificationBackground * 100f));
        blackoutSeekBar.setEnabled(AppSettings.notificationBackground >= 0f);
        enabledCheckBox.setChecked(AppSettings.notificationBackground >= 0f);
        enabledCheckBox.setOnCheckedChangeListener(new NotificationCheckListener(this));

        notificationCheckBox = (CheckBox) findViewById(R.id.checkBoxNotifEnabled);
        notificationCheckBox.setChecked(AppSettings.useNotification);
    }

    public void onClick(View v) {
        if (enabledCheckBox.isChecked()){
            // Divides the 0–100 progress by 100, the reverse of the scaling in onCreate.
            AppSettings.notificationBackground = WallpaperUtils.clampUnit(blackoutSeekBar.getProgress() / 100f);
        } else {
            // -1 marks dimming as off; it is the negative value that onCreate tests for.
            AppSettings.notificationBackground = -1f;
        }

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        editor.putFloat(getString(R.string.notification_background_key), AppSettings.notificationBackground);
        editor.putBoolean(getString(R.string.use_notification_key), notificationCheckBox.isChecked());
        // commit writes synchronously, so both settings are saved before finish runs.
        editor.commit();

        finish();
    }

    @Override
    public void finish() {
        // Shows an ad on every close that goes through finish(), including the one at the end of
        // onClick.
        SessionState.AppUtils.showAd(getApplicationContext(), false, false);
        super.finish();
    }
}
