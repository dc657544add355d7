/*
 * Opens a billing connection with no UI of its own, applies the user's in-app purchases to the
 * scene store, and closes itself. onCreate starts the connection with CheckBillListener. When
 * setup succeeds, that listener calls queryPurchases, which applies the list and finishes; every
 * other outcome just finishes.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import ru.dorveto.livewallpapers.App;

public class CheckBillActivity extends Activity implements PurchasesUpdatedListener {

    private FirebaseAnalytics analytics;

    private BillingClient billingClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // The activity is its own purchases listener, which the builder requires.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new CheckBillListener(this));
    }


    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        // A purchase update reads the whole purchase list again from the client instead of using
        // the list passed in.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {

            queryPurchases();
        }
    }


    final void queryPurchases() {

        // Reads in-app purchases from the client and returns the result directly, with no
        // callback.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            List<Purchase> purchases = result.getPurchasesList();
            App.locator.getStateCore(getApplicationContext()).getSceneStore().applyPurchases(purchases);
        }
        // Runs whether or not the query succeeded, so a failed query leaves the store unchanged
        // and still closes the activity.
        finish();
    }
}
