// Stand-in for the legacy Firebase client's com.firebase.client.Query: a node, optionally ordered
// by a child. A value listener gets the node's current value once (no realtime updates), from a
// REST GET on a background thread, delivered on the main looper.
package com.firebase.client;

import stubs.firebase.FirebaseRest;

public class Query {
    private final String node;
    private final String orderBy;

    Query(String node, String orderBy) {
        this.node = node;
        this.orderBy = orderBy;
    }

    /** The same node, its snapshot's children ordered by the value of child {@code path}. */
    public Query orderByChild(String path) {
        return new Query(node, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseRest.read(node, listener, new FirebaseRest.Result() {
            @Override
            public void value(Object value) {
                listener.onDataChange(new DataSnapshot(FirebaseRest.keyOf(node), value, orderBy));
            }

            @Override
            public void failed(String message) {
                listener.onCancelled(new FirebaseError(message));
            }
        });
        return listener;
    }

    /** A listener removed before its value arrives is not called. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseRest.remove(node, listener);
    }
}
