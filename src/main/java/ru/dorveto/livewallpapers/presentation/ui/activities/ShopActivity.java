/*
 * Shows the list of live wallpapers with a quality picker and sells them as in-app purchases.
 * onCreate fills a RecyclerView from the scene store's visible wallpapers and starts a billing
 * connection. ShopBillingListener then sets billingReady and calls loadPrices and checkLicenses,
 * which push prices and owned purchases into that same store; ShopPricesListener and
 * onPurchasesUpdated call adapter.pause after updating the store. Tapping an item starts a
 * purchase only when billingReady is true, and onItemBuy selects an owned wallpaper and closes.
 * The helper listener classes read and write the package-private fields directly, so those fields
 * are their shared state.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.entities.LWPInfo;
import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.presentation.ui.adapters.ShopAdapter;
import ru.dorveto.livewallpapers.presentation.ui.adapters.ShopItemListener;
import ru.dorveto.livewallpapers.statecore.WallpaperStateManager;
import ru.dorveto.livewallpapers.util.Quality;

public class ShopActivity extends AppCompatActivity implements PurchasesUpdatedListener, ShopItemListener {

    /**
     * Raw list holding LWPInfo objects from the store, shared by the adapter and loadPrices; each
     * reader casts its elements.
     */
    ArrayList lwpList;
    private RecyclerView recyclerView;
    WallpaperStateManager lwpStore;
    ShopAdapter adapter;
    private Context context;

    private Spinner qualitySpinner;

    BillingClient billingClient;
    /**
     * False until setup reports OK, and set back to false on disconnect; onItemSelected checks it
     * before launching a purchase.
     */
    boolean billingReady;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        billingReady = false;

        lwpStore = App.locator.getStateCore(this.context).getSceneStore();
        lwpList = lwpStore.getVisibleLWPs();

        qualitySpinner = findViewById(R.id.spinner_select_quality);

        // The spinner position equals the Quality ordinal, so the spinner entries must follow the
        // enum order; ShopSpinnerListener maps positions back with Quality.values()[i].
        Quality quality = WallpaperStateManager.getQuality();
        qualitySpinner.setSelection(quality.ordinal());

        qualitySpinner.setOnItemSelectedListener(new ShopSpinnerListener(this));

        recyclerView = findViewById(R.id.shopRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL, false));

        adapter = new ShopAdapter(context, this, lwpList);

        recyclerView.setAdapter(adapter);

        // The activity receives purchase updates, while the setup result goes to
        // ShopBillingListener.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new ShopBillingListener(this));
    }


    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        Timber.d("onPurchasesUpdated %s", responseCode);

        // After a completed purchase, all purchases are read again into the store and the adapter
        // is paused; a cancel, an error code or a null list changes nothing.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            checkLicenses();
            adapter.pause();
        }
    }


    final void checkLicenses() {

        // Reads purchases directly with no callback; a non-OK code leaves the store untouched.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        Timber.d("checkLicenses... response %s", result.getResponseCode());

        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            List<Purchase> purchases = result.getPurchasesList();
            lwpStore.applyPurchases(purchases);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (adapter != null) {
            adapter.resume();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Starts the purchase flow for the item's main SKU; the outcome arrives later in
     * onPurchasesUpdated, and the code returned here is only logged.
     */
    @Override
    public final void onItemSelected(LWPInfo lwp) {

        // Before setup finishes, or after a disconnect, the user gets only the generic error
        // toast.
        if (billingReady) {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(lwp.getMainSku())
                .setType(BillingClient.SkuType.INAPP)
                .build();

            int responseCode = billingClient.launchBillingFlow(this, flowParams);
            Timber.d("buyLWP, start purchase response = %s", responseCode);
        }
        else {
            Toast.makeText(context, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Makes the wallpaper current through selectLWP, passing true, then closes the shop.
     */
    @Override
    public final void onItemBuy(LWPInfo lwp) {

        App.locator.getStateCore(context).getSceneStore().selectLWP(lwp, true);
        finish();
    }


    // requests prices for every wallpaper that is not bought yet
    static void loadPrices(ShopActivity activity) {

        // Only SKUs of wallpapers not yet bought go into the query; if every wallpaper is bought,
        // the list is empty and the query is still sent.
        List<String> skus = new ArrayList<String>();

        for (int index = 0; index < activity.lwpList.size(); index++) {

            if (!((LWPInfo) activity.lwpList.get(index)).isBoughtPro()) {

                skus.add(((LWPInfo) activity.lwpList.get(index)).getMainSku());
            }
        }

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        // Prices come back later to ShopPricesListener, which writes them into the store.
        activity.billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new ShopPricesListener(activity));
    }
}
