// Stand-in for the legacy Firebase client's com.firebase.client.FirebaseError: why a read failed.
package com.firebase.client;

public class FirebaseError {
    private final String message;

    FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
