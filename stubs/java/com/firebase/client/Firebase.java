// Stand-in for the legacy Firebase client's com.firebase.client.Firebase: a reference to a node
// given by its absolute URL (e.g. https://cricket-exchange-6.firebaseio.com/pliveMatches2/), read
// over REST (see stubs.firebase.FirebaseRest) instead of Firebase's websocket protocol.
package com.firebase.client;

import android.content.Context;

import stubs.firebase.FirebaseRest;

public class Firebase extends Query {
    public Firebase(String url) {
        super(FirebaseRest.nodeUrl(url, ""), null);
    }

    /** The real client needs the context before any new Firebase(url); the REST stand-in needs nothing from it. */
    public static void setAndroidContext(Context context) {
    }
}
