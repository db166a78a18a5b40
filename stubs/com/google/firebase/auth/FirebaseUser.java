// Stand-in for Firebase Authentication: one signed-in user (or none) in this process.
package com.google.firebase.auth;

/**
 * A signed-in account, known by its user id.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
