// Stand-in for the in-app billing service: what the user owns and what the items cost.
package com.dortanex.timebar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Items the user owns and the prices known for items. An item the store gave no price for
 * answers null from getSkuDetails.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
