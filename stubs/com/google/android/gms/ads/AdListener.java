// Stand-in for the Google Mobile Ads listener: told how an ad load ended.
package com.google.android.gms.ads;

/**
 * Override the events of interest; each does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
