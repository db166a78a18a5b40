// Stand-in for Firebase Authentication: one signed-in user (or none) in this process.
// The app holds no sign-in flow; signInWithUid stands for it (not in the real API), so a test or
// example signs a user in with its own call. Signed out until then.
package com.google.firebase.auth;

/**
 * The account state: signed out until signInWithUid, and again after signOut.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Not in the real API: stands for the sign-in flow, signing in the user with this id. */
    public void signInWithUid(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
