/*
 * Reacts to the shop's billing connection. On a successful setup it marks billing ready, requests
 * prices and loads owned purchases; on a disconnect it clears the ready flag, so a tap on an item
 * then shows an error.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import timber.log.Timber;

final class ShopBillingListener implements BillingClientStateListener {

    private ShopActivity activity;


    ShopBillingListener(ShopActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onBillingSetupFinished(int responseCode) {

        Timber.d("onBillingSetupFinished %s", responseCode);

        if (responseCode == BillingClient.BillingResponse.OK) {

            // Set first, so a purchase can start while the price query is still pending.
            activity.billingReady = true;

            ShopActivity.loadPrices(activity);

            // Runs right away with no callback, while the prices requested just before arrive
            // later.
            activity.checkLicenses();
        }
    }


    @Override
    public final void onBillingServiceDisconnected() {

        activity.billingReady = false;
        Timber.d("onBillingServiceDisconnected");
    }
}
