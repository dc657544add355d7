/*
 * Opens the register link for the current source through ACTION_VIEW. A sourceIndex of 1 picks the
 * first link and any other value the second; the button is visible only for sources 1 and 2.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.dorveto.livewallpapers.parislwp.R;

final class WeatherSourceRegisterListener implements View.OnClickListener {

    private WeatherSourceActivity activity;


    WeatherSourceRegisterListener(WeatherSourceActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(activity.sourceIndex == 1 ?
                        R.string.dark_sky_register_link : R.string.weather_underground_register_link)));

        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        activity.context.startActivity(intent);
    }
}
