// Stand-in for the in-app billing service: the store's price of one item.
package com.dortanex.timebar.util;

/** The price the store gives for one item, as the text to show (for example "$2.99"). */
public class SkuDetails {
    final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
