/*
 * Robolectric tests for the post-list screens: a programme's list with paging and tapping, recent
 * posts filtered to a feed's programmes, and the tag and author lists reached from a post. Before
 * each test, serve points AppHost at the fixture site folder and fills ContentCache and the
 * programmes field from programmes.json. Every list intent is built from that field. The shows
 * helper checks on-screen text through AppHost.await. All expected titles come from the fixture
 * files, so changing those files changes what these tests expect.
 */
package com.quarador.moneytabapp.ui.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Taxonomy;
import app.data.model.TermList;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.post.PostActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostListsTest {
    /**
     * Filled in serve from the fixture and read by programmeList, which always takes element 0, so
     * the fixture must hold at least one programme.
     */
    private List<Taxonomy> programmes;

    @Before
    public void serve() throws Exception {
        AppHost.serve(new File("src/test/resources/site"));
        // The feed filters read the programmes that the home feed cached.
        String json = "{\"terms\":" + new String(Files.readAllBytes(new File("src/test/resources/site/programmes.json").toPath()), "UTF-8") + "}";
        // The file's contents are wrapped under a "terms" key so Gson can parse them as a
        // TermList; its getTerms list goes both into the cache and into the programmes field.
        TermList terms = ApiConfig.createGson().fromJson(json, TermList.class);
        ContentCache.getInstance().setProgrammes(terms);
        programmes = terms.getTerms();
    }

    /**
     * True only when every given text is on the screen at once, not just one of them. List.of
     * rejects null elements, so no text passed here may be null.
     */
    private static boolean shows(Activity activity, String... texts) {
        return AppHost.await(() -> AppHost.screen(activity).containsAll(List.of(texts)));
    }

    /**
     * The filter goes into the intent unchanged; callers pass "newsfeed" or null.
     */
    private Activity programmeList(String filter) {
        Intent intent = TaxonomyPostsActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), programmes.get(0), filter);
        return Robolectric.buildActivity(TaxonomyPostsActivity.class, intent).setup().get();
    }

    @Test
    public void programmeListPagesOnScroll() {
        Activity activity = programmeList("newsfeed");
        assertTrue(shows(activity, "Three PM", "Paid close", "Three PM 5"));
        // Read once, without await, right after the first page showed, so this checks that "Gold
        // rush" is not part of that first page.
        assertFalse(AppHost.screen(activity).contains("Gold rush"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A 200-pixel scroll is enough to reach the list's end, and reaching it must load the
        // older "Three PM 4" down to "Three PM 1".
        list.scrollBy(0, 200);
        assertTrue(shows(activity, "Three PM 4", "Three PM 1"));
    }

    @Test
    public void tappedRowOpensThePostInPlace() {
        Activity activity = programmeList(null);
        // The check that "Three PM 15" is shown also makes sure rows exist before getChildAt(0)
        // reads them.
        assertTrue(shows(activity, "Three PM 15"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Row 0 is whichever post is first on screen. The next check runs on the same activity
        // object, so the post must open inside this screen, not in a newly started activity.
        AppHost.tap(list.getChildAt(0));
        assertTrue(shows(activity, "Paid close (1020)"));
    }

    @Test
    public void recentPostsKeepOnlyTheFeedsProgrammes() {
        Intent intent = RecentPostsActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "newsfeed");
        Activity activity = Robolectric.buildActivity(RecentPostsActivity.class, intent).setup().get();
        // The first expected text is a heading that must show along with the posts.
        assertTrue(shows(activity, "分析節目", "Paid close", "Rich body", "Gold rush"));
        List<String> screen = AppHost.screen(activity);
        // Each message names the reason the post must be missing, so a failure says which filter
        // let it through.
        assertFalse("programme not flagged", screen.contains("Hidden note"));
        assertFalse("tutorial programme", screen.contains("Chart basics"));
    }

    @Test
    public void tagAndAuthorListsShowTheirPosts() {
        // Post 1018 is opened by id with type "post"; its tag and author links lead to the lists
        // checked below.
        Intent intent = PostActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), 1018L, "post");
        Activity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        assertTrue(shows(activity, "#tag33"));
        AppHost.find(activity.getWindow().getDecorView(), "#tag33").performClick();
        assertTrue(AppHost.screen(activity).toString(), shows(activity, "#tag33", "Chart basics"));
        // The tag list must hold exactly one post, so extra posts carrying other tags would fail
        // here.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Back returns to the post, which must still show its author link.
        activity.onBackPressed();
        assertTrue(shows(activity, "@Ann Lyst"));
        AppHost.find(activity.getWindow().getDecorView(), "@Ann Lyst").performClick();
        // The author list includes "Hidden note", which the recent-posts test requires to be
        // filtered out, so the author list must not apply the programme filter.
        assertTrue("the author's posts", shows(activity, "@Ann Lyst", "Chart basics", "Gold rush", "Hidden note"));
    }

}
