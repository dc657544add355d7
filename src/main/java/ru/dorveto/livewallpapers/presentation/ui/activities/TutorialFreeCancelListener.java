/*
 * Handles the dialog's negative button by finishing TutorialFreeActivity without opening the shop.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.DialogInterface;

final class TutorialFreeCancelListener implements DialogInterface.OnClickListener {

    private TutorialFreeActivity activity;


    TutorialFreeCancelListener(TutorialFreeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.finish();
    }
}
