package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: a path into the in-memory tree of
 * {@link FirebaseDatabase}. Integers are stored as Long, null deletes, and a node left with no
 * children no longer exists. Reads answer later on the main thread, never inside the call.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public void setValue(Object value) {
        synchronized (database) {
            String[] keys = path.split("/");
            HashMap<String, Object> node = database.root;
            if (path.isEmpty()) {
                node.clear();
                if (value instanceof Map) {
                    node.putAll((Map<String, Object>) copy(value));
                }
            } else {
                for (int i = 0; i < keys.length - 1; i++) {
                    if (!(node.get(keys[i]) instanceof HashMap)) {
                        node.put(keys[i], new HashMap<String, Object>());
                    }
                    node = (HashMap<String, Object>) node.get(keys[i]);
                }
                node.put(keys[keys.length - 1], copy(value));
            }
            prune(database.root);
        }
    }

    public void removeValue() {
        setValue(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read()));
            }
        });
    }

    private Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return copy(node);
        }
    }

    /** A deep copy in the tree's own types: nodes as HashMap, integers as Long. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> node = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    /** Drops null leaves and empty nodes; true when the node itself is left empty. */
    private static boolean prune(Map<String, Object> node) {
        Iterator<Object> values = node.values().iterator();
        while (values.hasNext()) {
            Object value = values.next();
            if (value == null || (value instanceof Map && prune((Map<String, Object>) value))) {
                values.remove();
            }
        }
        return node.isEmpty();
    }
}
