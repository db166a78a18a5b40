// Stand-in for Firebase Analytics: keeps what the app sets here; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The analytics client: holds the user id the app sets.
 */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }
}
