package com.app.auth;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the current account out as soon as it is constructed.
 */
public class SignOutHandler {

    public SignOutHandler() {
        FirebaseAuth.getInstance().signOut();
    }
}
