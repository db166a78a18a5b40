// Stand-in for the Play Billing Library 1.x client (int response codes): with no store here, setup
// answers BILLING_UNAVAILABLE unless a test's own call to BillingStore opens the store. Callbacks
// are posted to the main looper, as the real asynchronous client does.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the store, queries SKU prices and consumes purchases; purchases reach the listener
 * given to the builder.
 */
public class BillingClient {

    /** Response codes of the 1.x API. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Builds a client that reports purchases to one listener. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int responseCode = BillingStore.connect(this);
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(responseCode);
            }
        });
    }

    public void endConnection() {
        BillingStore.disconnect(this);
    }

    /** Answers the details of each asked SKU the store has a price for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!BillingStore.isConnected(this)) {
            BillingStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
                }
            });
            return;
        }
        final List<SkuDetails> detailsList = new ArrayList<>();
        for (String sku : params.skusList) {
            String price = BillingStore.priceOf(sku);
            if (price != null) {
                detailsList.add(new SkuDetails(sku, price));
            }
        }
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, detailsList);
            }
        });
    }

    /** Consumes the owned purchase with this token, so it can be bought again. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode;
        if (!BillingStore.isConnected(this)) {
            responseCode = BillingResponse.SERVICE_DISCONNECTED;
        } else if (BillingStore.consume(purchaseToken)) {
            responseCode = BillingResponse.OK;
        } else {
            responseCode = BillingResponse.ITEM_NOT_OWNED;
        }
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }
}
