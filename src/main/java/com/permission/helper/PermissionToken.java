package com.permission.helper;

import com.dialog.callback.ClickCallback;

/**
 * Handed to the rationale and settings-required callbacks; it is the ClickCallback their
 * ConfirmDialog takes. Its onConfirm asks for the permission again (after a rationale) or opens
 * the app's settings screen (after a permanent denial).
 */
public interface PermissionToken extends ClickCallback {
}
