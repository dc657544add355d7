/*
 * Receives the shop list's selection and buy callbacks for a wallpaper.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters;

import ru.dorveto.livewallpapers.entities.LWPInfo;

public interface ShopItemListener {
    void onItemSelected(LWPInfo info);

    void onItemBuy(LWPInfo info);
}
