package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory tree, so a caller
 * cannot change the tree through it. A node reads as a HashMap.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        ArrayList<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
