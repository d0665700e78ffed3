package com.google.firebase.auth;

/** Stand-in for Firebase Auth's phone credential: the verified number. */
public class PhoneAuthCredential {

    final String phoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
