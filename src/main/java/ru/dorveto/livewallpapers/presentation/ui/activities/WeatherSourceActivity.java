/*
 * Lets the user choose a weather source and enter an API key for the two sources that need one.
 * onCreate fills the spinner from the weather_source array, selects the stored source and wires
 * three listeners. The spinner listener calls setSource to swap the visible fields and text, and
 * the save listener stores or validates the choice. The register button opens the register link
 * for the current source. sourceIndex is the state shared with those listeners and with
 * ApiKeyValidationTask.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class WeatherSourceActivity extends AppCompatActivity {

    Context context;
    private Button keyButton;
    EditText keyEditText;
    private TextView descriptionView;
    Spinner sourceSpinner;
    /**
     * Index of the source shown: 0 takes no key, while 1 and 2 take one. setSource updates it, and
     * the save listener overwrites it from the spinner.
     */
    int sourceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_source);

        context = this;

        keyButton = findViewById(R.id.getKeyButton);
        keyEditText = findViewById(R.id.keyEditText);
        descriptionView = findViewById(R.id.descrTextView);
        sourceSpinner = findViewById(R.id.spinner);

        // If building the adapter throws, the empty catch leaves the spinner unfilled and the
        // screen still opens.
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.weather_source, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sourceSpinner.setAdapter(adapter);
            // The stored source goes through WallpaperUtils.clampRange with bounds 0 and 2, then
            // is cast back to an int position.
            sourceSpinner.setSelection((int) WallpaperUtils.clampRange(AppSettings.weatherSource, 0.0F, 2.0F));
        }
        catch (Exception e) {}

        sourceSpinner.setOnItemSelectedListener(new WeatherSourceSpinnerListener(this));

        Button save = findViewById(R.id.saveButton);
        save.setOnClickListener(new WeatherSourceSaveListener(this));

        keyButton.setOnClickListener(new WeatherSourceRegisterListener(this));

        // setSource gets the raw stored value, not the clamped one, so a stored value outside 0..2
        // changes only sourceIndex.
        setSource(AppSettings.weatherSource);
    }


    /**
     * Shows or hides the key field and the register button and sets the description for a source
     * index. For 1 and 2 it also refills the key field with the saved key, so switching sources in
     * the spinner throws away unsaved typing. Values outside 0..2 change only sourceIndex.
     */
    final void setSource(int source) {

        sourceIndex = source;

        if (source == 0) {

            keyEditText.setVisibility(View.GONE);
            keyButton.setVisibility(View.GONE);

            descriptionView.setText(getString(R.string.metar_and_met_norway_description));
        }
        else if (source == 1) {

            keyEditText.setVisibility(View.VISIBLE);
            keyButton.setVisibility(View.VISIBLE);

            keyEditText.setText(AppSettings.darkSkyApiKey);
            descriptionView.setText(getString(R.string.dark_sky_description));
        }
        else if (source == 2) {

            keyEditText.setVisibility(View.VISIBLE);
            keyButton.setVisibility(View.VISIBLE);

            keyEditText.setText(AppSettings.weatherUndergroundApiKey);
            descriptionView.setText(getString(R.string.weather_underground_description));
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
