// Stand-in for the Firebase Realtime Database client: a small in-memory tree in this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database: one tree held in memory. A node is a String, Long, Double, Boolean or a map of
 * children; empty maps and nulls are not kept, as in Firebase. Objects are mapped to maps and back
 * by their bean properties (Jackson). Every listener callback is posted to the main looper.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    static final ObjectMapper mapper = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /** Firebase's child order: keys that are 32-bit integers first, by value, then the rest. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Not in the real API: empties the tree and drops every listener, for tests. */
    public static void reset() {
        instance.root = null;
        for (Registration r : instance.registrations) r.active = false;
        instance.registrations.clear();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    Object read(List<String> path) {
        return read(root, path);
    }

    /** Puts a value (already in tree form) at path and tells the listeners what changed. */
    void write(List<String> path, Object value) {
        Object old = root;
        root = put(root, path, 0, value);
        for (Registration r : new ArrayList<>(registrations)) {
            r.changed(read(old, r.path), read(root, r.path));
        }
    }

    void add(Registration r) {
        registrations.add(r);
    }

    void remove(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.callback == listener && r.path.equals(path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** Runs the event on the main looper unless its listener was removed in the meantime. */
    static void post(final Registration r, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) event.run();
        });
    }

    /** Turns a caller's value into tree form: beans become maps, integers Long, floats Double. */
    static Object toTree(Object value) {
        Object plain = mapper.convertValue(value, Object.class);
        if (plain instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (plain instanceof Integer || plain instanceof Short || plain instanceof Byte) {
            return ((Number) plain).longValue();
        }
        if (plain instanceof Float) return ((Float) plain).doubleValue();
        return plain;
    }

    private static Object read(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Copy-on-write put, so snapshots already handed out never change. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> children = (Map<String, Object>) node;
            copy.putAll(children);
        }
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A listener attached at a path; a lasting one overrides changed. */
    static class Registration {
        final List<String> path;
        final Object callback;
        boolean active = true;

        Registration(List<String> path, Object callback) {
            this.path = path;
            this.callback = callback;
        }

        /** Called on every write with the node's value before and after it. */
        void changed(Object oldValue, Object newValue) {
        }
    }
}
