package com.app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.application.app2log.R;
import com.dialog.callback.ClickCallback;

/**
 * Builds and shows the dialog inside the constructor. clickCallback runs only when OK is pressed.
 */
public class ConfirmDialog {
    /**
     * @param context: to be received context
     * @param text: to be received text as parameter
     */
    public ConfirmDialog(Context context, ClickCallback clickCallback, String text) {
        AlertDialog.Builder alertDialogBuilder; // alert dialog builder

        alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // set message
        alertDialogBuilder.setMessage(text);
        // Back presses and outside taps do not dismiss it, so the user must pick OK or Cancel.
        alertDialogBuilder.setCancelable(false);
        // set with listener for click handling
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickCallback.onConfirm();
            }
        });
        // do nothing on clicking cancel
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), null);
        // show dialog
        alertDialogBuilder.show();
    }
}
