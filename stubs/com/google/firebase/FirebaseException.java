// Stand-in for Firebase's common FirebaseException (plain stand-in): the base exception the
// app raises for database errors.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
