/*
 * Reads the signed-in user from FirebaseAuth on every call, so the answers follow sign-in and
 * sign-out at once; each getter returns null while no one is signed in.
 */
package common.data.auth;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.jetbrains.annotations.Nullable;

/**
 * The signed-in Firebase user and what the screens read of it.
 */
public final class AuthHelper {
    private AuthHelper() {
    }

    @Nullable
    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    @Nullable
    public static String getUserId() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    @Nullable
    public static String getEmail() {
        FirebaseUser user = getCurrentUser();
        // An empty email also gives null, so callers need only test for null.
        return user == null || TextUtils.isEmpty(user.getEmail()) ? null : user.getEmail();
    }

    /** The post menu (bookmark, share) is offered to everyone; bookmarking asks for a login. */
    public static boolean isMenuEnabled() {
        return true;
    }
}
