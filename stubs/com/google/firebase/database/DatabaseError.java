// Stand-in for the Firebase Realtime Database client: a small in-memory tree in this process.
package com.google.firebase.database;

/**
 * A refused read. The in-memory tree has no server to refuse one, so none is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
