// Stand-in for FirebaseUI's FirebaseUiException (see AuthUI).
package com.firebase.ui.auth;

/**
 * Unlike FirebaseUI's class, the message here is just the number, not a friendly text for it.
 */
public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        super("Error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
