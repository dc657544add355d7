/*
 * Positive button of the pro dialog: reports the holder's item as selected when a listener exists,
 * refreshes every bound shop item, then closes the dialog.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import android.content.DialogInterface;

/**
 * При покупке ЖО.
 */
final class BuyClickListener implements DialogInterface.OnClickListener {
    private ShopViewHolder holder;

    BuyClickListener(ShopViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onItemSelected(holder.info);
        }
        holder.adapter.pause();
        dialog.cancel();
    }
}
