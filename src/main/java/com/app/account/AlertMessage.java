package com.app.account;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a dialog with a title, a message and an OK button as soon as it is constructed.
 */
public class AlertMessage {

    public AlertMessage(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
