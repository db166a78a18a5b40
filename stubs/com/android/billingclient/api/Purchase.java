// Stand-in for the Play Billing Library 1.x: a purchase made in the stand-in's store.
package com.android.billingclient.api;

/**
 * One purchase: its order id, product id and purchase token.
 */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final String purchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
