// Stand-in for Firebase's com.google.firebase.database.DatabaseReference: a node of the app's
// database; child(), push() (a new key made on the client) and setValue() (a REST PUT).
package com.google.firebase.database;

import stubs.firebase.FirebaseRest;

public class DatabaseReference extends Query {
    DatabaseReference(String node) {
        super(node, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseRest.nodeUrl(node, path));
    }

    /** A child with a new unique, time-ordered key. */
    public DatabaseReference push() {
        return child(FirebaseRest.pushKey());
    }

    /** Stores the value (String, Number, Boolean, Map, List or POJO) here, on a background thread. */
    public void setValue(Object value) {
        // Firebase returns a Task<Void>, but this stub returns nothing, so completion cannot be
        // awaited.
        FirebaseRest.write(node, value);
    }
}
