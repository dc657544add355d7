/*
 * Passes the billing connection result back to CheckBillActivity. A successful setup triggers the
 * purchase query, while a failed setup or a dropped connection closes the activity with nothing
 * applied.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

final class CheckBillListener implements BillingClientStateListener {

    private CheckBillActivity activity;


    CheckBillListener(CheckBillActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onBillingSetupFinished(int responseCode) {

        if (responseCode == BillingClient.BillingResponse.OK) {
            activity.queryPurchases();
        }
        else {
            activity.finish();
        }
    }


    @Override
    public final void onBillingServiceDisconnected() {

        // No reconnect is tried; a disconnect simply ends the check.
        activity.finish();
    }
}
