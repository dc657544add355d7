/*
 * Opens ShopActivity when the tutorial's button is pressed and finishes TutorialActivity, so the
 * tutorial is not left on the back stack.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Intent;
import android.view.View;

final class TutorialShopClickListener implements View.OnClickListener {

    private TutorialActivity activity;


    TutorialShopClickListener(TutorialActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(activity.context, ShopActivity.class);
        activity.context.startActivity(intent);
        activity.finish();
    }
}
