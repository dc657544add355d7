/*
 * Building a PurchaseWorker starts the billing connection at once; purchases are read only after
 * setup reports OK, and stop closes the same client that PurchaseHelper holds.
 */
package ru.dorveto.livewallpapers.statecore.android

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener

/**
 * Connects the billing client when the state core starts and reads the purchases once connected;
 * stop ends the connection.
 */
class PurchaseWorker(private val helper: PurchaseHelper) : BillingClientStateListener {

    init {
        helper.client.startConnection(this)
    }

    override fun onBillingSetupFinished(responseCode: Int) {
        // Any setup code other than OK leaves the purchases unread.
        if (responseCode == BillingClient.BillingResponse.OK) {
            helper.queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    fun stop() {
        helper.client.endConnection()
    }
}
