// Test hook of the Play Billing stand-in, NOT part of the real Play Billing API: the "store" the
// BillingClient stand-in talks to. Closed by default (setup answers BILLING_UNAVAILABLE, no prices,
// nothing bought); only a test's own call opens it, sets prices or delivers a purchase.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store in this process: whether it answers, the SKU prices, the owned purchase tokens and
 * the clients connected to it.
 */
public final class BillingStore {

    private static boolean open;
    private static final Map<String, String> prices = new HashMap<>();
    private static final List<String> ownedTokens = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private BillingStore() {
    }

    /** Makes a later setup answer OK (true) or BILLING_UNAVAILABLE (false). */
    public static void setOpen(boolean isOpen) {
        open = isOpen;
    }

    /** Sets the formatted price a query answers for this product id. */
    public static void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** Buys a product: each connected client's listener gets OK with this one purchase. */
    public static void deliverPurchase(String orderId, String sku, String purchaseToken) {
        ownedTokens.add(purchaseToken);
        final List<Purchase> purchases = Collections.singletonList(new Purchase(orderId, sku, purchaseToken));
        for (final BillingClient client : new ArrayList<>(connectedClients)) {
            post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, purchases);
                }
            });
        }
    }

    /** Cancels a purchase: each connected client's listener gets USER_CANCELED and no list. */
    public static void deliverCancel() {
        for (final BillingClient client : new ArrayList<>(connectedClients)) {
            post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED, null);
                }
            });
        }
    }

    /** Whether a purchase with this token is bought and not yet consumed. */
    public static boolean isOwned(String purchaseToken) {
        return ownedTokens.contains(purchaseToken);
    }

    /** Back to the default: closed, no prices, nothing bought, no client connected. */
    public static void reset() {
        open = false;
        prices.clear();
        ownedTokens.clear();
        connectedClients.clear();
    }

    // setup's answer; an open store keeps the client as connected
    static int connect(BillingClient client) {
        if (!open) {
            return BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        }
        if (!connectedClients.contains(client)) {
            connectedClients.add(client);
        }
        return BillingClient.BillingResponse.OK;
    }

    static void disconnect(BillingClient client) {
        connectedClients.remove(client);
    }

    static boolean isConnected(BillingClient client) {
        return connectedClients.contains(client);
    }

    static String priceOf(String sku) {
        return prices.get(sku);
    }

    static boolean consume(String purchaseToken) {
        return ownedTokens.remove(purchaseToken);
    }

    // answers arrive later on the main thread, as from the real service
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
