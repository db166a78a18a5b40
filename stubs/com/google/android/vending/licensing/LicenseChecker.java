// Stand-in for the Play licensing library (LVL): there is no licence server here, so every check
// refuses with NOT_LICENSED, posted to the main looper like the real server's answer.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks whether this app is licensed; the answer is always a refusal.
 */
public class LicenseChecker {

    // The key would check the server's signed answer; with no server it is not read.
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    // Nothing is bound to the licence service, so nothing is released.
    public void onDestroy() {
    }
}
