/*
 * Handles the dialog's positive button. It starts ShopActivity through the activity, using the
 * application context for the intent, then finishes TutorialFreeActivity so going back from the
 * shop does not return to the dialog.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class TutorialFreeShopListener implements DialogInterface.OnClickListener {

    private TutorialFreeActivity activity;


    TutorialFreeShopListener(TutorialFreeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
