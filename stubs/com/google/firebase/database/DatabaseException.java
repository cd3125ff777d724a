// Stand-in for Firebase Realtime Database's DatabaseException: thrown for invalid paths and for
// values that cannot be converted to or from the tree.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
