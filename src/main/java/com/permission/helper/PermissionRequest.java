package com.permission.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Asks for runtime permissions for a fragment. The request goes through a headless fragment added
 * to the activity, which receives the result, so the calling fragment only implements the
 * callbacks: a rationale first when the system says one should be shown, then granted, denied, or
 * settings required when the permission was denied for good.
 */
public class PermissionRequest {

    private static final String TAG = "com.permission.helper.PermissionRequest";

    private final Fragment fragment;
    private final String[] permissions;
    private final PermissionRationaleCallback rationaleCallback;
    private final PermissionResultCallback resultCallback;
    private final int requestCode;

    private PermissionRequest(Builder builder, int requestCode) {
        this.fragment = builder.fragment;
        this.permissions = builder.permissions;
        this.rationaleCallback = builder.rationaleCallback;
        this.resultCallback = builder.resultCallback;
        this.requestCode = requestCode;
    }

    public static class Builder {

        private final Fragment fragment;
        private String[] permissions;
        private PermissionRationaleCallback rationaleCallback;
        private PermissionResultCallback resultCallback;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder rationaleCallback(PermissionRationaleCallback rationaleCallback) {
            this.rationaleCallback = rationaleCallback;
            return this;
        }

        public Builder resultCallback(PermissionResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public void request(int requestCode) {
            new PermissionRequest(this, requestCode).start();
        }
    }

    private void start() {
        // One headless fragment per activity, reused by later requests.
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        ResultFragment resultFragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            manager.beginTransaction().add(resultFragment, TAG).commitNow();
        }
        resultFragment.request = this;

        final ResultFragment asker = resultFragment;
        if (shouldShowRationale(asker)) {
            rationaleCallback.onPermissionRationale(new PermissionToken() {
                @Override
                public void onConfirm() {
                    asker.requestPermissions(permissions, requestCode);
                }
            }, requestCode);
        } else {
            asker.requestPermissions(permissions, requestCode);
        }
    }

    private boolean shouldShowRationale(Fragment asker) {
        for (String permission : permissions) {
            if (asker.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void onResult(final ResultFragment asker, int[] grantResults) {
        // An interrupted request comes back with no results and counts as a plain denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }

        if (granted) {
            resultCallback.onPermissionGranted(requestCode);
        } else if (grantResults.length == 0 || shouldShowRationale(asker)) {
            resultCallback.onPermissionDenied(requestCode);
        } else {
            // Denied and no rationale to show: the system will not ask again, only settings can
            // grant it now.
            resultCallback.onPermissionSettingsRequired(new PermissionToken() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", asker.getActivity().getPackageName(), null));
                    asker.startActivity(intent);
                }
            }, requestCode);
        }
    }

    /**
     * Headless fragment that makes the request and receives its result.
     */
    public static class ResultFragment extends Fragment {

        private PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            request.onResult(this, grantResults);
        }
    }
}
