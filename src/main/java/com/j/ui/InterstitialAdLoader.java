/*
 * Builds an interstitial ad for the given activity with the unit id from Constants and requests it
 * straight away. The ad is shown from onAdLoaded, so it appears only after a load succeeds. A
 * failed load shows nothing. The listener is set before loadAd so the loaded event has a handler.
 */
package com.j.ui;

import android.app.Activity;

import com.constants.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial ad at construction time and shows it once it has loaded.
 */
public class InterstitialAdLoader {

    private InterstitialAd interstitialAd;
    private Constants constants = new Constants();

    public InterstitialAdLoader(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(constants.getInterstitialAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
