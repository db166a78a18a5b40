package com.permission.helper;

/**
 * Receives the outcome of a PermissionRequest. onPermissionSettingsRequired follows a denial the
 * system will not ask about again; confirming its token opens the app's settings screen.
 */
public interface PermissionResultCallback {

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);

    void onPermissionSettingsRequired(PermissionToken token, int requestCode);
}
