/*
 * Robolectric tests for PostActivity, opened by post id against the site under
 * src/test/resources/site. They check how free and paid posts render, comment widgets, the image
 * viewer, fullscreen video, purchase and sign-in prompts, bookmarks, sharing and view counts.
 * Before each test, the server is served afresh and kept so a test can grant entitlements or read
 * its URL. The user is signed out, and the shared product index and the static
 * ViewCounter.counters are cleared, because both would otherwise carry over between tests.
 */
package com.quarador.moneytabapp.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.auth.ViewCounter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.purchase.web.PayPalActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    private SiteServer server;

    @Before
    public void serve() throws Exception {
        server = AppHost.serve(new File("src/test/resources/site"));
        FirebaseAuth.getInstance().signOut();
        ContentCache.getInstance().setProductIndex(null);
        ViewCounter.counters = null;
    }

    private static PostActivity open(long id) {
        // Builds the same intent the app uses to open a post of type "post" by id.
        Intent intent = PostActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), id, "post");
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    private static boolean shows(PostActivity activity, String text) {
        // Matches a substring of any shown text, because body paragraphs are shown joined with
        // surrounding text.
        return AppHost.await(() -> AppHost.screen(activity).stream().anyMatch(shown -> shown.contains(text)));
    }

    /**
     * Collects every view with the id, the root included, in depth-first order. Callers rely on
     * that order when they take get(0) or get(1).
     */
    private static List<View> withId(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(withId(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    @Test
    public void freePostShowsHeaderBodyListsAndImages() {
        PostActivity activity = open(1019);
        assertTrue(shows(activity, "Tail text."));
        List<String> screen = AppHost.screen(activity);
        assertTrue(screen.toString(), screen.contains("Rich body (1019)"));
        assertTrue(screen.contains("Ann Lyst"));
        assertTrue(screen.stream().anyMatch(text -> text.contains("Plain bold italic link.")));
        assertTrue(screen.stream().anyMatch(text -> text.contains("First item")));
        assertTrue(screen.stream().anyMatch(text -> text.contains("Second item")));
        // Each list item gets its own number, whether or not it contains bold text.
        assertTrue("one number an item, bold text or not", screen.containsAll(List.of("1. One strong", "2. Two")));
        assertTrue(screen.containsAll(List.of("@Ann Lyst", "#tag31", "#tag32")));
        // Post 1019 has two inline images and three embedded videos. A free post shows no plans.
        assertEquals(2, withId(activity.findViewById(R.id.body_linear_layout), R.id.item_image).size());
        assertEquals("the videos, sized in pixels or in percent", 3, withId(activity.findViewById(R.id.body_linear_layout), R.id.webView).size());
        assertTrue(withId(activity.getWindow().getDecorView(), R.id.plans_linear).isEmpty());
    }

    @Test
    public void commentsFollowThePostsOptions() {
        PostActivity facebook = open(1016);
        assertTrue(shows(facebook, "Gold prices rise."));
        // Post 1016's comments render as one web view inside the post layout.
        assertEquals(1, withId(facebook.findViewById(R.id.linear_layout), R.id.webView).size());
        PostActivity youtube = open(1018);
        assertTrue(shows(youtube, "我要留言"));
        assertEquals(1, withId(youtube.findViewById(R.id.linear_layout), R.id.webView).size());
        // Post 1019 enables no comments, so no comment button is added.
        assertTrue(withId(open(1019).findViewById(R.id.linear_layout), R.id.button).isEmpty());
    }

    @Test
    public void tappedImageOpensTheViewerAtIt() {
        PostActivity activity = open(1019);
        assertTrue(shows(activity, "Tail text."));
        // The click listener sits on the image's parent, not on the image view.
        View second = (View) withId(activity.findViewById(R.id.body_linear_layout), R.id.item_image).get(1).getParent();
        second.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("INDEX", -1));
        ArrayList<String> images = viewer.getStringArrayListExtra("IMAGES");
        // The viewer gets the attachment's full-size URL, not the inline image's.
        assertTrue("the attachment's full image, not the inline one", images.get(0).endsWith("/files/cover.png"));
        ImageViewerActivity opened = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.btnImagePrevious).getVisibility());
        // With two images, index 1 is the last, so previous is visible and next is hidden.
        assertEquals("the last image has no next", View.INVISIBLE, opened.findViewById(R.id.btnImageNext).getVisibility());
    }

    @Test
    public void fullscreenVideoEndsWhenThePostIsLeft() {
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class,
                PostActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), 1019, "post")).setup();
        assertTrue(shows(controller.get(), "Tail text."));
        PostDetailFragment post = (PostDetailFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        View video = new View(controller.get());
        // Enters fullscreen as a web video would, with a callback that does nothing.
        post.fullscreenChromeClient.onShowCustomView(video, () -> { });
        // Leaving and returning to the post must take the video out of fullscreen.
        controller.pause().stop().restart().start().resume();
        assertNull("the video left fullscreen", video.getParent());
        assertEquals(View.GONE, controller.get().findViewById(R.id.full_screen_custom_layout).getVisibility());
    }

    @Test
    public void paidPostStaysLockedUntilTheStoreGrantsIt() {
        PostActivity activity = open(1020);
        assertTrue(shows(activity, "Monthly"));
        List<String> screen = AppHost.screen(activity);
        assertTrue(screen.toString(), screen.stream().anyMatch(text -> text.contains("Teaser part.")));
        assertFalse(screen.stream().anyMatch(text -> text.contains("Secret analysis.")));
        // A locked post shows only its teaser, followed by the plan names and prices.
        assertTrue(screen.containsAll(List.of("Yearly", "HKD 98.00", "HKD 980.00")));

        Button login = activity.findViewById(R.id.login_button);
        login.performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        FirebaseUser user = FirebaseAuth.getInstance().signIn("paid@example.org");
        // Grants the product with an expiry 86,400,000 ms, one day, from now.
        server.grant(user.getEmail(), "premium_3pm", new Date(System.currentTimeMillis() + 86_400_000L));
        // Returns a successful sign-in result carrying the user's email, as the sign-in screen
        // would.
        shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent().putExtra("stand_in_email", user.getEmail()));
        // The post already on screen reloads with full content, without being reopened.
        assertTrue("the open post unlocks", shows(activity, "Secret analysis."));
        assertTrue(withId(activity.getWindow().getDecorView(), R.id.plans_linear).isEmpty());
    }

    @Test
    public void planTapAsksForLoginThenStartsPayPal() {
        PostActivity activity = open(1020);
        assertTrue(shows(activity, "HKD 98.00"));
        // The first purchase button belongs to the monthly plan.
        TextView monthly = (TextView) withId(activity.getWindow().getDecorView(), R.id.purchase_button).get(0);
        monthly.performClick();
        assertTrue(AppHost.dialogs().contains("請先登入或註冊"));
        // Signed out, a plan tap shows a prompt and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        FirebaseAuth.getInstance().signIn("buyer@example.org");
        monthly.performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayPalActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("premium_3pm", checkout.getStringExtra("PRODUCT"));
        assertEquals("premium_3pm_monthly", checkout.getStringExtra("PLAN"));
        // Signed in, the checkout receives the product, the plan id and the user's email.
        assertEquals("buyer@example.org", checkout.getStringExtra("EMAIL"));
    }

    @Test
    public void bookmarkTogglesThePostInTheDatabase() {
        FirebaseUser user = FirebaseAuth.getInstance().signIn("reader@example.org");
        String path = "users/" + user.getUid() + "/bookmarks";
        PostActivity activity = open(1019);
        assertTrue(shows(activity, "Tail text."));
        // Lets the post finish loading its bookmark state before the menu is used.
        AppHost.await(() -> true);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_bookmark));
        assertTrue(AppHost.await(() -> AppHost.stored(path) instanceof List && ((List<?>) AppHost.stored(path)).size() == 1));
        // The bookmark is stored as a one-entry list whose id is the post id as a string.
        assertEquals("1019", ((Map<?, ?>) ((List<?>) AppHost.stored(path)).get(0)).get("id"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_bookmark));
        // A second tap removes the entry, and the whole node disappears.
        assertTrue(AppHost.await(() -> AppHost.stored(path) == null));
    }

    @Test
    public void shareSendsTitleAndUrl() {
        PostActivity activity = open(1019);
        assertTrue(shows(activity, "Tail text."));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text holds the title in 《》 brackets and the post URL on the served site, and ends
        // with the excerpt.
        assertTrue(text, text.contains("《Rich body》") && text.contains(server.getUrl() + "/post/1019"));
        assertTrue(text.endsWith("Rich body excerpt"));
    }

    @Test
    public void viewCountRisesFromTheStoredHistory() {
        FirebaseUser user = FirebaseAuth.getInstance().signIn("counter@example.org");
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", "1019");
        entry.put("count", 3L);
        // Preloads the counters so the post starts from a count of 3.
        ViewCounter.counters = new HashMap<>();
        ViewCounter.counters.put("1019", entry);
        PostActivity activity = open(1019);
        assertTrue(shows(activity, "Tail text."));
        String path = "users/" + user.getUid() + "/history/1019";
        assertTrue(AppHost.await(() -> AppHost.stored(path) instanceof Map));
        // Opening the post raises the stored count from 3 to 4.
        assertEquals(4L, ((Map<?, ?>) AppHost.stored(path)).get("count"));
    }

    @Test
    public void unknownPostLeavesTheScreenEmpty() {
        // Id 999 is not on the site, so the request yields nothing to show.
        PostActivity activity = open(999);
        AppHost.await(() -> true);
        assertNotNull(activity.findViewById(R.id.body_linear_layout));
        // The body layout is still created, but nothing is added to it.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.body_linear_layout)).getChildCount());
    }
}
