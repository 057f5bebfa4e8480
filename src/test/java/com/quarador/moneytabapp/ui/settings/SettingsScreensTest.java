package com.quarador.moneytabapp.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.core.util.BookmarkStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.R;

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
        List<Map<String, Object>> marks = new ArrayList<>(List.of(bookmark("1019", "Rich body"), bookmark("1016", "Gold rush")));
        FirebaseDatabase.getInstance().getReference().child(path).setValue(marks, null);
        Activity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(AppHost.await(() -> AppHost.screen(activity).containsAll(List.of("我的收藏", "Rich body", "Gold rush"))));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppHost.swipe(list.getChildAt(1).findViewById(R.id.view_foreground), -900);
        assertTrue(AppHost.await(() -> ((List<?>) AppHost.stored(path)).size() == 1));
        assertEquals("1019", ((Map<?, ?>) ((List<?>) AppHost.stored(path)).get(0)).get("id"));
        assertTrue(AppHost.await(() -> !AppHost.screen(activity).contains("Gold rush")));

        AppHost.tap(list.getChildAt(0));
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Tail text.")));
    }

    @Test
    public void aboutUsAndDisclaimerShowTheirTexts() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(AppHost.screen(about).containsAll(List.of("關於我們", about.getString(R.string.pref_content_about_us))));
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertTrue(AppHost.screen(disclaimer).containsAll(List.of("免責聲明", disclaimer.getString(R.string.pref_content_disclaimer))));
    }
}
