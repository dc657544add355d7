// Stands in for Play Billing's BillingClient (1.x). There is no store here, so it answers unpaid: setup
// succeeds, no purchases, no product details, and a purchase flow ends without a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** SKUs owned; only a test's call to setTestPurchases fills it. */
    private static final Set<String> testPurchases = new LinkedHashSet<String>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * TEST ONLY, never called by app code: the SKUs the user owns from now on (none to clear).
     * queryPurchases returns them, and a purchase flow for one of them ends with its purchase.
     */
    public static synchronized void setTestPurchases(String... skus) {
        testPurchases.clear();
        testPurchases.addAll(Arrays.asList(skus));
    }

    private static synchronized List<Purchase> purchases(String onlySku) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (String sku : testPurchases) {
            if (onlySku == null || onlySku.equals(sku)) {
                purchases.add(new Purchase(sku));
            }
        }
        return purchases;
    }

    /**
     * The context is ignored and no billing service is bound, unlike Play Billing, whose client
     * binds to the service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * onBillingServiceDisconnected is never called here, while Play Billing calls it when its
     * service connection drops.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /** Nothing is held open here. */
    public void endConnection() {
    }

    /**
     * skuType is ignored: every owned SKU comes back, while Play Billing returns only purchases of
     * the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases(null));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
            }
        });
    }

    /** The flow ends on the main thread: with the purchase if a test has set it, else cancelled. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = purchases(params.getSku());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, bought);
                }
            }
        });
        return BillingResponse.OK;
    }
}
