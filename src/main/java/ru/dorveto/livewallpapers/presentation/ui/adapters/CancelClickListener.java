/*
 * Negative button of the pro dialog; it only cancels the dialog and leaves the holder's item
 * untouched.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.content.DialogInterface;

/**
 * Отмена покупки ЖО.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    private ShopViewHolder holder;

    CancelClickListener(ShopViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
