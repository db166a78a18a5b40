// Stand-in for the Play Billing Library 1.x: a product's details from the stand-in's store.
package com.android.billingclient.api;

/**
 * A product id with its formatted price.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
