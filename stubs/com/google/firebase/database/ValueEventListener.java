package com.google.firebase.database;

/** Stand-in for Firebase's ValueEventListener, called back by {@link DatabaseReference}. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
