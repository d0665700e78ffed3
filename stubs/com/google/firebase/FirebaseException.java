package com.google.firebase;

/** Stand-in for Firebase's base exception, which the sign-in callbacks take. */
public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
