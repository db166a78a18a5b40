package com.j.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.application.app2log.R;

/**
 * Shows the result of a purchase with its order id. OK consumes the purchase with its token, so
 * the product can be bought again.
 */
public class PurchaseResultDialog {

    public PurchaseResultDialog(Context context, String orderId, final String purchaseToken, final BillingClient billingClient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(String.format(context.getString(R.string.purchase_result), orderId));
        // Only OK closes it, so the purchase is always consumed.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        // nothing more to do once consumed
                    }
                });
            }
        });
        builder.show();
    }
}
