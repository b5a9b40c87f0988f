// Stand-in for Firebase's com.google.firebase.database.FirebaseDatabase: the app's Realtime
// Database, at the URL in the string resource firebase_database_url (as google-services writes
// it) of the context handed to FirebaseApp.initializeApp. Reads and writes go over REST (see
// stubs.firebase.FirebaseRest).
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import stubs.firebase.FirebaseRest;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("no string resource firebase_database_url in " + context.getPackageName());
        }
        String url = context.getString(id);
        if (instance == null || !instance.url.equals(url)) instance = new FirebaseDatabase(url);
        return instance;
    }

    /** The node at {@code path} ("Auto", "/Version", "Featured/123/l6b"; a leading slash is optional). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(FirebaseRest.nodeUrl(url, path));
    }
}
