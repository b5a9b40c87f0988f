// Stand-in for Firebase's com.google.firebase.database.DatabaseError: why a read failed.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public RuntimeException toException() {
        // Firebase returns a DatabaseException here. This stub returns a plain RuntimeException.
        return new RuntimeException(message);
    }
}
