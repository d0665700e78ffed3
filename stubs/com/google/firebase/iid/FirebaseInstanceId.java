package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance id (messaging), which no registry serves: a token made once per
 * process in place of the one that the messaging service issues per install.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
