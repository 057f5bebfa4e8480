// Stand-in for FirebaseUI auth (a sign-in service, and it needs firebase-auth, which is not
// served): the sign-in intent opens SignInActivity, a plain email form that signs that email in
// to the Firebase Auth stand-in; signOut signs it out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    /**
     * Signs out at once and returns a task that has already finished. FirebaseUI's signOut
     * finishes asynchronously, after also signing out of the identity providers.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** The options are taken and have no effect on the plain form. */
    public static class SignInIntentBuilder {
        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public Intent build() {
            return new Intent().setClassName("com.quarador.moneytabapp", SignInActivity.class.getName());
        }
    }
}
