/*
 * Shows the tutorial screen: a self-advancing slider of six preview drawables and a button leading
 * to the shop. It records that the tutorial was seen. onCreate fills the slider and posts
 * TutorialSliderLayoutTask to size it after layout. It also connects TutorialShopClickListener to
 * the button and sets both AppSettings.tutorialScenes and the matching preference.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Button;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.parislwp.R;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Package-private, like slider, so TutorialSliderLayoutTask and TutorialShopClickListener can
     * reach it.
     */
    Context context;
    SliderLayout slider;

    /**
     * Drawable names are looked up at run time with getIdentifier, which returns 0 for a name with
     * no matching drawable.
     */
    private final String[] sliderImageNames = {
            "spring_d",
            "dandelions_d",
            "autumn_d",
            "winter_m",
            "realistic_d",
            "art_s_m"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_tutorial);

        context = this;

        slider = findViewById(R.id.slider);
        // Posted so it runs after the slider has been measured, when getWidth returns the real
        // width.
        slider.post(new TutorialSliderLayoutTask(this));

        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // The fixed bound of 6 matches the array length; a name added without raising it is left
        // out, and a removed one makes the loop throw.
        for (int i = 0; i < 6; i++) {

            DefaultSliderView sliderView = new DefaultSliderView(context);
            sliderView.image(context.getResources().getIdentifier(sliderImageNames[i], "drawable", context.getPackageName()));
            slider.addSlider(sliderView);
        }

        // Each slide stays for 2000 ms.
        slider.setDuration(2000L);

        Button showWP = findViewById(R.id.buttonScenes);
        showWP.setOnClickListener(new TutorialShopClickListener(this));

        // Setting the static flag together with the preference lets the running process see the
        // change at once; commit writes synchronously.
        AppSettings.tutorialScenes = true;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(getString(R.string.tutorial_scenes_key), true);
        editor.commit();
    }
}
