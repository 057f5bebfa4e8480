// Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of
// the value at a path when it was read.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** Maps a stored object onto the class's fields of the same names. */
    public <T> T getValue(Class<T> type) {
        Gson gson = new Gson();
        // Gson maps fields only; Firebase would also use setters and @PropertyName names.
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), type);
    }
}
