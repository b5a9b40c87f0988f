// Stand-in for Firebase's com.google.firebase.FirebaseApp: it only keeps the application context
// handed to initializeApp, which FirebaseDatabase reads its database URL from.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Keeps the application context (a later call replaces it, e.g. a new test's application). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Firebase returns the existing default app on a repeat call. This stub replaces it
        // instead.
        Context app = context.getApplicationContext();
        defaultApp = new FirebaseApp(app != null ? app : context);
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
