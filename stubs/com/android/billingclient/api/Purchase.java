// Stands in for Play Billing's Purchase: a bought product, named by its SKU.
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only a purchase's SKU, unlike Play Billing's Purchase, which also carries a purchase token
 * and signature.
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
