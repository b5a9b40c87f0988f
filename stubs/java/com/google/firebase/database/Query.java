// Stand-in for Firebase's com.google.firebase.database.Query: a node, optionally ordered by a
// child. A listener gets the node's current value once (there are no realtime updates), from a
// REST GET on a background thread, delivered on the main looper.
package com.google.firebase.database;

import stubs.firebase.FirebaseRest;

public class Query {
    final String node;
    private final String orderBy;

    Query(String node, String orderBy) {
        this.node = node;
        this.orderBy = orderBy;
    }

    /** The same node, its snapshot's children ordered by the value of child {@code path}. */
    public Query orderByChild(String path) {
        return new Query(node, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener);
    }

    /** As addListenerForSingleValueEvent: the current value, once. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener);
        return listener;
    }

    /** A listener removed before its value arrives is not called. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseRest.remove(node, listener);
    }

    private void read(ValueEventListener listener) {
        FirebaseRest.read(node, listener, new FirebaseRest.Result() {
            @Override
            public void value(Object value) {
                listener.onDataChange(new DataSnapshot(FirebaseRest.keyOf(node), value, orderBy));
            }

            @Override
            public void failed(String message) {
                listener.onCancelled(new DatabaseError(message));
            }
        });
    }
}
