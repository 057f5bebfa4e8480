/*
 * Sends messages to android.util.Log at info, debug, warn and error level under the one tag "App";
 * the format variants build the text first and hand it to the plain ones.
 */
package app.common.util.log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's debug log, written to android.util.Log under one tag.
 */
public final class Logger {
    private static final String TAG = "App";

    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null", so Log always gets a string.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logFormat(String format, Object... args) {
        // Locale.US keeps numbers the same on every device, so "%.2f" of 1.5 gives 1.50, never
        // 1,50.
        log(String.format(Locale.US, format, args));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debugFormat(String format, Object... args) {
        debug(String.format(Locale.US, format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
