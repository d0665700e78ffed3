package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError. The in-memory tree never fails a read. */
public class DatabaseError {

    private final int code;

    public DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return "Database error " + code;
    }
}
