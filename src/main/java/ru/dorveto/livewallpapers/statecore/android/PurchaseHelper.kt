/*
 * Feeds in-app purchases from Play Billing to WallpaperStateManager. Both the updates reported to
 * this listener and PurchaseWorker's setup end in queryPurchases, which reads the full purchase
 * list from the client and passes it on only when the response is OK.
 */
package ru.dorveto.livewallpapers.statecore.android

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.statecore.WallpaperStateManager

/**
 * The state core's Play Billing client: the purchases it reads go to WallpaperStateManager, which
 * marks the bought packs. PurchaseWorker connects it.
 */
class PurchaseHelper(context: Context, private val sceneStore: WallpaperStateManager) : PurchasesUpdatedListener {
    val client: BillingClient = BillingClient.newBuilder(context).setListener(this).build()

    /**
     * The active pack; its isBoughtPro tells whether it is paid for.
     */
    fun state(): LWPInfo = sceneStore.info

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // The purchases passed in are not used; an OK update triggers a fresh query of all in-app
        // purchases.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            queryPurchases()
        }
    }

    fun queryPurchases() {
        val result = client.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode == BillingClient.BillingResponse.OK) {
            sceneStore.applyPurchases(result.purchasesList)
        }
    }
}
