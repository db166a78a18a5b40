// Stand-in for the Play licensing library (LVL): the licence check's callback.
package com.google.android.vending.licensing;

/**
 * Told whether the app may run (allow), may not (dontAllow), or the check failed.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
