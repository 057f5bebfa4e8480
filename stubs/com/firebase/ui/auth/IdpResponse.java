// Stand-in for FirebaseUI's IdpResponse (see AuthUI): what SignInActivity's result holds.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    static final String EXTRA_EMAIL = "stand_in_email";

    private IdpResponse() {
    }

    /** Null when the sign-in was cancelled. */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_EMAIL) ? null : new IdpResponse();
    }

    /** The form reports no errors: a finished sign-in succeeded. */
    public FirebaseUiException getError() {
        return null;
    }
}
