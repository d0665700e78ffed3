package com.google.firebase.database;

import java.util.HashMap;

/**
 * Stand-in for Firebase Realtime Database, which no registry serves: one in-memory tree per
 * process, read and written through {@link DatabaseReference}.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final HashMap<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
