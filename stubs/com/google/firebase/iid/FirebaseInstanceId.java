// Stand-in for Firebase Instance ID: a token made once per process; no server issues it.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This app instance's id token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
