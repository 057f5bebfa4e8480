/*
 * Keeps one list for the whole process; getBookmarks returns that same list, so a change made by
 * any caller is seen by all.
 */
package app.core.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user's bookmarks as last read from or written to users/<uid>/bookmarks: entries of
 * id, type, title, details and thumbnail.
 */
public final class BookmarkStore {
    private static final ArrayList<HashMap<String, String>> bookmarks = new ArrayList<>();

    private BookmarkStore() {
    }

    public static ArrayList<HashMap<String, String>> getBookmarks() {
        return bookmarks;
    }
}
