package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: it keeps the signed-in
 * user in memory, and a phone credential signs in at once, the same number always as the same uid.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(credential.phoneNumber.getBytes()).toString());
        return new Task<>(true);
    }
}
