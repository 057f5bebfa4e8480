// Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). Values
// are stored as copies (maps, lists, strings, booleans, numbers as Long or Double) and read back
// as copies; listeners are called on the main thread, after the call, as Firebase calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        String joined = path.isEmpty() ? childPath : path + "/" + childPath;
        // No key characters are checked, unlike Firebase, which throws on . # $ [ or ].
        return new DatabaseReference(database, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value, CompletionListener listener) {
        Object copy = copy(value);
        synchronized (database) {
            Map<String, Object> parent = database.root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = parent.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    parent.put(keys[i], next);
                }
                parent = (Map<String, Object>) next;
            }
            if (copy == null) parent.remove(keys[keys.length - 1]);
            else parent.put(keys[keys.length - 1], copy);
        }
        if (listener != null) mainThread.post(() -> listener.onComplete(null, this));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.root;
            for (String key : path.split("/")) {
                if (key.isEmpty()) continue;
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
            value = copy(value);
        }
        DataSnapshot snapshot = new DataSnapshot(getKey(), value);
        // onCancelled is never called; Firebase calls it when a read is refused.
        mainThread.post(() -> listener.onDataChange(snapshot));
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list.isEmpty() ? null : list;
        }
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Other objects, POJOs included, are stored as they are, where Firebase would turn a
        // POJO's properties into a map.
        return value;
    }
}
