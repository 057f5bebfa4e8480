/*
 * Robolectric tests for the settings-area screens: the bookmarks list (swipe to remove, tap to
 * open, being cleared on logout, behaviour while signed out, removal after the list's fragment is
 * detached) and the about-us and disclaimer pages. Bookmarks are written under
 * "users/<uid>/bookmarks" in the Firebase Database, and AppHost.stored reads them back from that
 * path. BookmarkStore's bookmark list is static, so serve clears it before each test to keep one
 * test's bookmarks out of the next.
 */
package com.quarador.moneytabapp.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.util.BookmarkStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.main.MainActivity;
import com.quarador.moneytabapp.ui.post.PostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Before
    public void serve() throws Exception {
        AppHost.serve(new File("src/test/resources/site"));
        BookmarkStore.getBookmarks().clear();
    }

    /**
     * Builds one bookmark entry with the keys the screens read. Details and thumbnail are empty
     * strings.
     */
    private static Map<String, Object> bookmark(String id, String title) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("type", "post");
        entry.put("title", title);
        entry.put("details", "");
        entry.put("thumbnail", "");
        return entry;
    }

    @Test
    public void bookmarksListSwipeAndTap() {
        FirebaseUser user = FirebaseAuth.getInstance().signIn("marks@example.org");
        String path = "users/" + user.getUid() + "/bookmarks";
        // Order matters: index 0 is "Rich body" (1019) and index 1 is "Gold rush" (1016), which
        // the swipe and tap below rely on.
        List<Map<String, Object>> marks = new ArrayList<>(List.of(bookmark("1019", "Rich body"), bookmark("1016", "Gold rush")));
        FirebaseDatabase.getInstance().getReference().child(path).setValue(marks, null);
        Activity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(AppHost.await(() -> AppHost.screen(activity).containsAll(List.of("我的收藏", "Rich body", "Gold rush"))));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Swiping row 1's foreground view by -900, to the left, must remove "Gold rush" both from
        // storage and from the list.
        AppHost.swipe(list.getChildAt(1).findViewById(R.id.view_foreground), -900);
        assertTrue(AppHost.await(() -> ((List<?>) AppHost.stored(path)).size() == 1));
        // The entry left must be 1019, which shows that the swiped row, not the first one, was
        // removed.
        assertEquals("1019", ((Map<?, ?>) ((List<?>) AppHost.stored(path)).get(0)).get("id"));
        assertTrue(AppHost.await(() -> !AppHost.screen(activity).contains("Gold rush")));

        // After the removal, row 0 is "Rich body", and tapping it must show that post's body text,
        // "Tail text.".
        AppHost.tap(list.getChildAt(0));
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Tail text.")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_settings).performClick();
        // The condition always holds, so the result is not checked; the fragment lookup that
        // follows relies on the tab switch having finished.
        AppHost.await(() -> true);
        // The settings tab's fragment is found by the tag "tab" followed by the tab's menu id.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.navigation_settings);
        settings.findPreference(main.getString(R.string.pref_key_logout)).performClick();
        assertTrue(AppHost.await(() -> FirebaseAuth.getInstance().getCurrentUser() == null));
        FirebaseUser next = FirebaseAuth.getInstance().signIn("next@example.org");
        Activity nextList = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        AppHost.await(() -> true);
        // A new user's bookmarks list must start empty, so logout has to clear the previous user's
        // bookmarks from BookmarkStore.
        assertEquals("the last user's bookmarks are gone", 0, ((RecyclerView) nextList.findViewById(R.id.recycler_view)).getChildCount());
        PostActivity post = Robolectric.buildActivity(PostActivity.class, PostActivity.Companion.createIntentById(main, 1016, "post")).setup().get();
        assertTrue(AppHost.await(() -> AppHost.screen(post).stream().anyMatch(text -> text.contains("Gold prices rise."))));
        // clickMenuItem returns true only if the menu item was handled. The bookmark must then be
        // stored under the new user's uid with a single entry.
        assertTrue(shadowOf(post).clickMenuItem(R.id.action_bookmark));
        String nextPath = "users/" + next.getUid() + "/bookmarks";
        assertTrue(AppHost.await(() -> AppHost.stored(nextPath) instanceof List && ((List<?>) AppHost.stored(nextPath)).size() == 1));
        assertEquals("1016", ((Map<?, ?>) ((List<?>) AppHost.stored(nextPath)).get(0)).get("id"));
    }

    @Test
    public void bookmarksSignedOutStopRefreshingThenLoadAfterSignIn() {
        // Signing out first means the list is opened with no user, which must not leave the
        // refresh spinner running.
        FirebaseAuth.getInstance().signOut();
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        AppHost.await(() -> true);
        assertFalse("no endless spinner", ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
        FirebaseUser user = FirebaseAuth.getInstance().signIn("later@example.org");
        FirebaseDatabase.getInstance().getReference().child("users/" + user.getUid() + "/bookmarks").setValue(List.of(bookmark("1019", "Rich body")), null);
        // The refresh is run directly instead of by a pull gesture, after data for the newly
        // signed-in user has been written.
        BookmarksFragment.onRefresh((BookmarksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Rich body")));
    }

    @Test
    public void bookmarkRemovalEndsAfterTheListLeaves() {
        FirebaseUser user = FirebaseAuth.getInstance().signIn("leaver@example.org");
        String path = "users/" + user.getUid() + "/bookmarks";
        FirebaseDatabase.getInstance().getReference().child(path).setValue(List.of(bookmark("1019", "Rich body"), bookmark("1016", "Gold rush")), null);
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Gold rush")));
        BookmarksFragment fragment = (BookmarksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The swipe is sent straight to the fragment (position 1, leftward), and the fragment is
        // detached at once. commitNow makes the detach happen before the storage write has
        // finished.
        fragment.onItemSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The write must still finish after the detach, leaving one entry.
        assertTrue(AppHost.await(() -> ((List<?>) AppHost.stored(path)).size() == 1));
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Attaching the fragment again must rebuild the list from the stored data, without the
        // removed post.
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Rich body") && !AppHost.screen(activity).contains("Gold rush")));
    }

    @Test
    public void aboutUsAndDisclaimerShowTheirTexts() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Each page must show its title and the whole text of its string resource.
        assertTrue(AppHost.screen(about).containsAll(List.of("關於我們", about.getString(R.string.pref_content_about_us))));
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertTrue(AppHost.screen(disclaimer).containsAll(List.of("免責聲明", disclaimer.getString(R.string.pref_content_disclaimer))));
    }
}
