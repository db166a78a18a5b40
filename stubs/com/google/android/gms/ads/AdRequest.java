// Stand-in for the Google Mobile Ads ad request: it carries nothing, as no ad is served.
package com.google.android.gms.ads;

/**
 * A request for one ad.
 */
public class AdRequest {

    /** The ad server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds a plain request. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
