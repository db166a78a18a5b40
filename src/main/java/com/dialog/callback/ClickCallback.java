package com.dialog.callback;

/**
 * Called by ConfirmDialog when its OK button is pressed.
 */
public interface ClickCallback {

    void onConfirm();
}
