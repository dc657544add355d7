/*
 * Runs once the tutorial slider has been laid out. It sets the slider's height from its measured
 * width, then moves the slider back one position.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.widget.LinearLayout;

final class TutorialSliderLayoutTask implements Runnable {

    private TutorialActivity activity;


    TutorialSliderLayoutTask(TutorialActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void run() {

        // The cast needs the slider's parent to be a LinearLayout. For example, a width of 1080 px
        // gives 1080 / 720 * 400 = 600 px of height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.slider.getLayoutParams();

        // keep the slider at a 720:400 aspect ratio
        params.height = (int) (((float) activity.slider.getWidth()) / 720 * 400);
        activity.slider.setLayoutParams(params);
        activity.slider.movePrevPosition();
    }
}
