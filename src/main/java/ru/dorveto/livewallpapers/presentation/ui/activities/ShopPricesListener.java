/*
 * Receives the SKU price query started by ShopActivity.loadPrices, stores the prices in the scene
 * store and then calls adapter.pause.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import timber.log.Timber;

final class ShopPricesListener implements SkuDetailsResponseListener {

    private ShopActivity activity;


    ShopPricesListener(ShopActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onSkuDetailsResponse(final int responseCode, final List<SkuDetails> prices) {

        // Only a null list is skipped; the response code is logged but not checked, so a non-null
        // list is applied whatever the code.
        if (prices != null) {

            // Code and size are joined with no separator, so code 0 with 3 prices logs as 03.
            Timber.d("loadPrices response = " + responseCode + prices.size());

            activity.lwpStore.applyPrices(prices);
            activity.adapter.pause();
        }
    }
}
