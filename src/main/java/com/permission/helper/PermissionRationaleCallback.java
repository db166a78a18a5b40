package com.permission.helper;

/**
 * Told when the user should see why the permission is needed before it is asked for. Confirming
 * the token asks for it.
 */
public interface PermissionRationaleCallback {

    void onPermissionRationale(PermissionToken token, int requestCode);
}
