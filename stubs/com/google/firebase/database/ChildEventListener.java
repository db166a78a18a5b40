// Stand-in for the Firebase Realtime Database client: a small in-memory tree in this process.
package com.google.firebase.database;

/**
 * Told about the children of a location as they are added, changed and removed.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
