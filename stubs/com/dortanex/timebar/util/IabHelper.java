// Stand-in for the in-app billing service: there is no store here, so nothing is ever paid for.
package com.dortanex.timebar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * Answers the app's billing calls without a store. The user owns nothing unless a test calls
 * addPurchase, every purchase flow is answered unpaid, and no price is known for an item a test
 * did not add. Answers come at once, on the caller's thread.
 */
public class IabHelper {
    /** What the store holds for this user: empty unless a test calls addPurchase. */
    static final Inventory store = new Inventory();

    boolean debugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** For tests only: the store reports that the user owns sku, offered at price. */
    public static void addPurchase(String sku, String price) {
        store.skuMap.put(sku, new SkuDetails(price));
        store.purchaseMap.put(sku, new Purchase(sku));
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    /** Answers the items the user owns and, when asked, the prices known for moreSkus. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        inventory.purchaseMap.putAll(store.purchaseMap);
        if (querySkuDetails) {
            for (String sku : moreSkus) {
                if (store.skuMap.containsKey(sku)) inventory.skuMap.put(sku, store.skuMap.get(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
    }

    /** Uses up an owned item, so the store no longer holds it and it can be bought again. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        store.purchaseMap.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "inapp", requestCode, listener, extraData);
    }

    /** No payment can be taken here: the purchase of sku is answered unpaid and the store is left as it is. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (debugLog) Log.d("IabHelper", "No billing service: " + sku + " (" + itemType + ") is not paid for");
        listener.onIabPurchaseFinished(new IabResult(IabResult.UNPAID, "No billing service: " + sku + " was not paid for"), new Purchase(sku));
    }

    /** No purchase screen is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
