// Stand-in for the Firebase Realtime Database client: a small in-memory tree in this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A location in the in-memory tree: read by listeners, written by setValue.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A child location; a slash path such as "a/b" goes down several levels. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /** Replaces the data here; null deletes it. */
    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(value));
    }

    /** Fires now with the current data, then on every change at or below this location. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        FirebaseDatabase.Registration r = new FirebaseDatabase.Registration(path, listener) {
            @Override
            void changed(Object oldValue, Object newValue) {
                if (!Objects.equals(oldValue, newValue)) fireValue(this, listener, newValue);
            }
        };
        database.add(r);
        fireValue(r, listener, database.read(path));
        return listener;
    }

    /** Fires once with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        fireValue(new FirebaseDatabase.Registration(path, listener), listener, database.read(path));
    }

    /**
     * Fires onChildAdded for each existing child now, then onChildAdded, onChildChanged and
     * onChildRemoved as the children change. onChildMoved is never fired.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        FirebaseDatabase.Registration r = new FirebaseDatabase.Registration(path, listener) {
            @Override
            void changed(Object oldValue, Object newValue) {
                fireChildren(this, listener, oldValue, newValue);
            }
        };
        database.add(r);
        fireChildren(r, listener, null, database.read(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.remove(path, listener);
    }

    private String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private void fireValue(FirebaseDatabase.Registration r, final ValueEventListener listener,
                           Object value) {
        final DataSnapshot snapshot = new DataSnapshot(key(), value);
        FirebaseDatabase.post(r, () -> listener.onDataChange(snapshot));
    }

    private void fireChildren(FirebaseDatabase.Registration r, final ChildEventListener listener,
                              Object oldValue, Object newValue) {
        Map<String, Object> before = children(oldValue);
        final TreeMap<String, Object> after = children(newValue);
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                FirebaseDatabase.post(r, () -> listener.onChildRemoved(snapshot));
            }
        }
        // Firebase's order: all removals, then all additions, then all changes.
        for (Map.Entry<String, Object> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                final String previous = after.lowerKey(e.getKey());
                FirebaseDatabase.post(r, () -> listener.onChildAdded(snapshot, previous));
            }
        }
        for (Map.Entry<String, Object> e : after.entrySet()) {
            if (before.containsKey(e.getKey()) && !before.get(e.getKey()).equals(e.getValue())) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                final String previous = after.lowerKey(e.getKey());
                FirebaseDatabase.post(r, () -> listener.onChildChanged(snapshot, previous));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> children(Object node) {
        return node instanceof Map ? (TreeMap<String, Object>) node
                : new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER);
    }
}
