// Stand-in for the Firebase Realtime Database (a server, and firebase-database is not served):
// one in-memory tree per process, read and written through DatabaseReference.
package com.google.firebase.database;

import java.util.HashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final HashMap<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
