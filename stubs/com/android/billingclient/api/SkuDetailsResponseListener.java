// Stand-in for the Play Billing Library 1.x: the SKU details callback.
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the details of the queried SKUs.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
