/*
 * Maps the shop's quality spinner position to a Quality value and stores it through the static
 * WallpaperStateManager.setQuality.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import ru.dorveto.livewallpapers.statecore.WallpaperStateManager;
import ru.dorveto.livewallpapers.util.Quality;

final class ShopSpinnerListener implements AdapterView.OnItemSelectedListener {

    private ShopActivity activity;


    ShopSpinnerListener(ShopActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The position is used directly as the enum ordinal, so position 1 gives
        // Quality.values()[1]; a spinner with more entries than the enum would throw
        // ArrayIndexOutOfBoundsException.
        Quality quality = Quality.values()[i];
        WallpaperStateManager.setQuality(quality);
    }


    /**
     * When the selection is cleared, the last stored quality stays in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
