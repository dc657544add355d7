/*
 * Saves the weather source picked in WeatherSourceActivity. Source 0 is stored at once with an
 * empty key, and the screen closes. Sources 1 and 2 need a non-empty key, which goes to
 * ApiKeyValidationTask; that task stores it only if the service accepts it.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.view.View;
import android.widget.Toast;

import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.AppPrefs;

final class WeatherSourceSaveListener implements View.OnClickListener {

    private WeatherSourceActivity activity;


    WeatherSourceSaveListener(WeatherSourceActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {

        // Reads the spinner directly and writes the value back, so ApiKeyValidationTask sees the
        // same index.
        activity.sourceIndex = activity.sourceSpinner.getSelectedItemPosition();

        if (activity.sourceIndex == 0) {

            AppPrefs.setWeatherSource(0, "", activity.context);

            Toast.makeText(activity.context, activity.getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        else if (activity.sourceIndex == 1) {

            // Only an exactly empty string is rejected; a key made only of spaces goes on to
            // validation.
            if (activity.keyEditText.getText().toString().equals("")) {

                Toast.makeText(activity.context, activity.getString(R.string.key_is_empty), Toast.LENGTH_SHORT).show();
            }
            else {

                // A new task is created for each tap, because an AsyncTask can run only once.
                new ApiKeyValidationTask(activity).execute(activity.keyEditText.getText().toString());
            }
        }
        else if (activity.sourceIndex == 2) {

            if (activity.keyEditText.getText().toString().equals("")) {

                Toast.makeText(activity.context, activity.getString(R.string.key_is_empty), Toast.LENGTH_SHORT).show();
            }
            else {

                new ApiKeyValidationTask(activity).execute(activity.keyEditText.getText().toString());
            }
        }
    }
}
