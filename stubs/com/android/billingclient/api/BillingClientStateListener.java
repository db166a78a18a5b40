// Stand-in for the Play Billing Library 1.x: the connection callback.
package com.android.billingclient.api;

/**
 * Told how the client's setup ended, and when the service connection is lost.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
