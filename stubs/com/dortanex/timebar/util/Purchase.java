// Stand-in for the in-app billing service: one purchase of an item.
package com.dortanex.timebar.util;

/** A purchase of the item sku. */
public class Purchase {
    final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
