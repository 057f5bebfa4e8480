// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a user signed in by the
// FirebaseUI sign-in stand-in, with the members the app calls.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    boolean emailVerified;

    public FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        // Always null, where Firebase gives the provider's photo when the account has one.
        return null;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** No mail leaves this machine: the task completes at once. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
