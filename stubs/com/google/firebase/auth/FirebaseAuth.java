// Stand-in for Firebase Auth (firebase-auth is not served): holds the user whom the FirebaseUI
// sign-in stand-in signed in; nobody at first.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The email is the account: the same email signs in the same uid. */
    public FirebaseUser signIn(String email) {
        // Firebase assigns uids itself; here the uid is the lowercased email's hash in hex.
        currentUser = new FirebaseUser("uid-" + Integer.toHexString(email.toLowerCase().hashCode()), email);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
