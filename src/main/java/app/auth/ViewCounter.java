/*
 * Holds one shared map, read by ImageBinder.setRedDot, whose keys are post ids as strings.
 */
package app.auth;

import java.util.HashMap;

/**
 * The signed-in user's view history, as in users/<uid>/history: post id to an entry of id, type,
 * title, details, thumbnail and count. Null until loaded or first written.
 */
public final class ViewCounter {
    public static HashMap<String, Object> counters;

    private ViewCounter() {
    }
}
