// Stand-in for the Play Billing Library 1.x: the consume callback.
package com.android.billingclient.api;

/**
 * Told whether the purchase with the token was consumed.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
