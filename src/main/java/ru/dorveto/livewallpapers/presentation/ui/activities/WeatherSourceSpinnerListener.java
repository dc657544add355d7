/*
 * Passes spinner selections to WeatherSourceActivity.setSource, which updates sourceIndex and
 * swaps the visible key field, register button and description; clearing the selection does
 * nothing.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

final class WeatherSourceSpinnerListener implements AdapterView.OnItemSelectedListener {

    private WeatherSourceActivity activity;


    WeatherSourceSpinnerListener(WeatherSourceActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        activity.setSource(i);
    }


    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
