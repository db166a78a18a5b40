// Stand-in for the Firebase Realtime Database client: a small in-memory tree in this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data at one location when an event was raised. It never changes afterwards.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The data mapped to the given type (a bean, String, Integer or int, Long, ...); null if absent. */
    public <T> T getValue(Class<T> valueType) {
        // An absent node gives null, as the real client does, even for a primitive type.
        return value == null ? null : FirebaseDatabase.mapper.convertValue(value, valueType);
    }

    /** The children in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
