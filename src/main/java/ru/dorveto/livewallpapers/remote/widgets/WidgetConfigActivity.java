/*
 * Sets how dark one app widget's background is. The activity reads the widget id from the
 * launching intent and sets a cancelled result in advance. When the user clicks, it saves the seek
 * bar's progress as that widget's alpha in private preferences, reports success and closes. Every
 * close goes through finish, which calls showAd first.
 */
package ru.dorveto.livewallpapers.remote.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.SessionState;

public class WidgetConfigActivity extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, which makes onCreate
     * close at once.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_config);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // ожидаемый ответ, если пользователь нажал кнопку «Назад».
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // onClick later passes this same intent with RESULT_OK, so the host gets the widget id
        // back in both outcomes.
        setResult(RESULT_CANCELED, resultIntent);

        App.locator.getRemoteService().refresh(getApplicationContext(), true);

    }

    @SuppressLint("CommitPrefEdits")
    public void onClick(View v) {
        SeekBar blackoutSeekBar = (SeekBar) findViewById(R.id.blackoutSeekBar);
        int selectedAlpha = blackoutSeekBar.getProgress();

        SharedPreferences sPref = getSharedPreferences("widget_pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The key includes the widget id, so each widget instance keeps its own alpha; for
        // example, progress 120 on widget 7 is stored as widget_alpha_7 = 120.
        ed.putInt("widget_alpha_" + widgetId, selectedAlpha);
        // commit writes synchronously, so the value is stored before the refresh below is
        // requested.
        ed.commit();

        setResult(RESULT_OK, resultIntent);
        App.locator.getRemoteService().refresh(getApplicationContext(), true);

        finish();
    }

    @Override
    public void finish() {
        // Runs on every close, including the early exit for an invalid id in onCreate.
        SessionState.AppUtils.showAd(getApplicationContext(), false,false);
        super.finish();
    }
}
