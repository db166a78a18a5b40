// Stand-in for the Play Billing Library 1.x: the purchases callback.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told of new purchases (OK with the purchases) or a cancelled one (USER_CANCELED, no list).
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
