package com.google.firebase.auth;

/** Stand-in for Firebase Auth's sign-in result, the type of the sign-in Task. */
public interface AuthResult {
}
