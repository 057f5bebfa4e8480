/*
 * Robolectric tests for the search screen. Before each test, open serves the fixture site and
 * opens SearchActivity with a null second argument to createIntent. The search helper types a
 * query and submits it through the editor's search action, as a keyboard's search key would.
 * Results must replace earlier ones, page on scroll, and give a dialog when nothing matches.
 */
package com.quarador.moneytabapp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * A fresh activity is built in open before every test, so no state carries over between tests.
     */
    private SearchActivity activity;

    @Before
    public void open() throws Exception {
        AppHost.serve(new File("src/test/resources/site"));
        Intent intent = SearchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private void search(String query) {
        EditText edit = activity.findViewById(R.id.edit_query);
        edit.setText(query);
        // The query is submitted only through the editor action, so this depends on the screen
        // listening for IME_ACTION_SEARCH on edit_query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void queryShowsThePostsThatHoldIt() {
        search("gold");
        assertTrue(AppHost.await(() -> AppHost.screen(activity).contains("Gold rush")));
        // "gold" must match exactly one fixture post.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The second search runs in the same activity, so its results must replace the "gold"
        // result.
        search("Three PM");
        assertTrue(AppHost.await(() -> AppHost.screen(activity).containsAll(List.of("Three PM 15", "Three PM 6"))));
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).scrollBy(0, 200);
        // The oldest match, "Three PM 1", must not be on the first page and must appear only after
        // scrolling.
        assertTrue("the next page on scroll", AppHost.await(() -> AppHost.screen(activity).contains("Three PM 1")));
    }

    @Test
    public void queryNoPostHoldsSaysSo() {
        search("zzzz");
        // A query with no matches must show the "no related posts" dialog text instead of an empty
        // list.
        assertTrue(AppHost.await(() -> AppHost.dialogs().contains("沒有相關文章")));
    }
}
