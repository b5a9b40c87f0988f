// Stand-in for the legacy Firebase client's com.firebase.client.DataSnapshot: the value of a node
// as read once: String, Long, Double, Boolean, Map<String, Object>, List or null.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.firebase.FirebaseRest;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** The child at {@code path} ("a" or "a/b"); its value is null where there is none. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseRest.lastSegment(path), FirebaseRest.child(value, path), null);
    }

    /** The children in Firebase's key order, or by the query's orderByChild. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseRest.children(value, orderBy)) {
            children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
        }
        return children;
    }
}
