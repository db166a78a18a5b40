/*
 * Saves a completed billing purchase under the purchases node and then shows the purchase result
 * dialog. Any exception thrown while recording is caught in the constructor and printed, which
 * also skips the dialog.
 */
package com.app.account;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.constants.Constants;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.app.model.user.PurchaseInfo;
import com.j.ui.PurchaseResultDialog;

public class PurchaseRecorder {

    private Context context;
    private Purchase purchase;
    private Constants constants;
    private BillingClient callback;

    public PurchaseRecorder(Context context, String userEmail, Purchase purchase, BillingClient callback) {

        this.context = context;
        this.purchase = purchase;
        constants = new Constants();
        this.callback = callback;

        try {
            recordPurchase(userEmail);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Record google payment
    private void recordPurchase(String thisUserKey) {

        String orderId = purchase.getOrderId();
        String packageName = purchase.getSku();
        String packageToken = purchase.getPurchaseToken();
        String tokenId = FirebaseInstanceId.getInstance().getToken();

        // Save purchase to the firebase
        PurchaseInfo pr = new PurchaseInfo();
        pr.setTokenId(tokenId);
        pr.setOrderId(orderId);
        pr.setProductId(packageName);
        // Example: an order id beginning "GPA" is saved and one beginning otherwise is not, but
        // the dialog is shown either way. An id shorter than three characters makes substring
        // throw, which the constructor catches.
        pr.setPurchaseTokenId(packageToken);

        // Only Google Play orders are stored
        if (orderId.substring(0, 3).equals("GPA")) {

            // Fall back to the device id as key
            if (thisUserKey == null) {
                thisUserKey = new DeviceInfo(context).getDeviceId();
            }

            // setValue replaces whatever is stored under this key, so a later purchase under the
            // same key overwrites the earlier record.
            FirebaseDatabase.getInstance().getReference().child(constants.getPurchasesNode())
                    .child(thisUserKey)
                    .setValue(pr);
        }

        // Show message to user
        new PurchaseResultDialog(context, orderId, purchase.getPurchaseToken(), callback);
    }
}
