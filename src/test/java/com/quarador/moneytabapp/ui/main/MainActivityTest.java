/*
 * Robolectric tests that drive MainActivity against the site under src/test/resources/site. They
 * cover the home feed, the tutorial, schedule and settings tabs, routing of opened notifications,
 * and update offers. Each test starts from a served site, a signed-out user and no product index
 * in the shared ContentCache. After each test, the database "apps" node is removed so a version
 * record cannot carry over. Screen content arrives asynchronously, so most checks poll through
 * AppHost.await.
 */
package com.quarador.moneytabapp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Taxonomy;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.post.PostActivity;
import com.quarador.moneytabapp.ui.posts.RecentPostsActivity;
import com.quarador.moneytabapp.ui.posts.TaxonomyPostsActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the controller of the most recently started activity, so a test can pause, resume or
     * destroy it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void serve() throws Exception {
        AppHost.serve(new File("src/test/resources/site"));
        FirebaseAuth.getInstance().signOut();
        // ContentCache is a singleton that outlives each test's activity, so entitlements fetched
        // in one test are cleared here.
        ContentCache.getInstance().setProductIndex(null);
    }

    @After
    public void clearVersions() {
        // Writing null deletes the node. The second argument is the completion listener, which is
        // not needed here.
        FirebaseDatabase.getInstance().getReference().child("apps").setValue(null, null);
    }

    private MainActivity start(Intent intent) {
        // setup() runs the activity through create, start and resume. A null intent lets
        // Robolectric supply a default one.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean shows(Activity activity, String... texts) {
        // True only when every given text is on screen at the same moment. The assertion reports
        // whatever await finally returns.
        return AppHost.await(() -> AppHost.screen(activity).containsAll(List.of(texts)));
    }

    @Test
    public void homeFeedIsBuiltFromTheServersLists() {
        MainActivity activity = start(null);
        // The current screen is the failure message, so a failed wait shows what was on screen
        // instead.
        assertTrue(AppHost.screen(activity).toString(), shows(activity, "最新分析", "Paid close", "Rich body", "HK Stocks", "US Stocks", "其他節目", "Three PM"));
        List<String> screen = AppHost.screen(activity);
        assertFalse("a programme not flagged for the news feed", screen.contains("Hidden note"));
        assertFalse("a tutorial programme", screen.contains("Chart basics"));
        // Loading the feed also fills the cache. getPosts returns the stored banner posts, of
        // which the site has two.
        assertTrue("cached for the next start", ContentCache.getInstance().isInitialized());
        assertEquals(2, ContentCache.getInstance().getPosts().size());
        android.widget.ImageView banner = (android.widget.ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.view_pager)).getChildAt(0);
        android.widget.ImageView tile = ((RecyclerView) row(activity, "精選節目").findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.square_image);
        // A drawable appears only after the image is downloaded, so both views are polled rather
        // than checked once.
        assertTrue("images come from the server", AppHost.await(() -> banner.getDrawable() != null && tile.getDrawable() != null));
    }

    /** The row of the home feed that a section title heads. */
    private static android.view.ViewGroup row(MainActivity activity, String title) {
        // The section title sits two levels below its row, so two getParent calls reach the row.
        // This breaks if the row layout is nested differently.
        return (android.view.ViewGroup) AppHost.find(activity.getWindow().getDecorView(), title).getParent().getParent();
    }

    @Test
    public void homeFeedTapsOpenTheirTargets() {
        MainActivity activity = start(null);
        assertTrue(shows(activity, "精選節目", "最新分析", "HK Stocks"));
        AppHost.tap(activity.findViewById(R.id.view_pager));
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("a link without a scheme gets one", Uri.parse("http://example.org/promo"), banner.getData());

        AppHost.tap(((RecyclerView) row(activity, "精選節目").findViewById(R.id.recycler_view)).getChildAt(0));
        Intent tile = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxonomyPostsActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("3pm-premium", ((Taxonomy) tile.getSerializableExtra("TAXONOMY")).getSlug());
        // A tile from the featured-programmes row opens that programme's posts with the "newsfeed"
        // filter.
        assertEquals("newsfeed", tile.getStringExtra("FILTER"));

        AppHost.tap(((RecyclerView) row(activity, "最新分析").findViewById(R.id.recycler_view)).getChildAt(0));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1020, ((app.data.model.Post) post.getSerializableExtra("POST")).getId());

        row(activity, "HK Stocks").findViewById(R.id.button_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The "more" button of the HK Stocks row passes the taxonomy with id 11.
        assertEquals(11, ((Taxonomy) more.getSerializableExtra("TAXONOMY")).getId());

        // From here Robolectric throws when no activity resolves a started intent. The banner tap
        // below must absorb that failure without closing the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppHost.tap(activity.findViewById(R.id.view_pager));
        assertFalse("a banner link that no app opens is dropped", activity.isFinishing());
    }

    @Test
    public void signedInUserGetsEntitlementsAndIsAskedToVerify() {
        FirebaseAuth.getInstance().signIn("new@example.org");
        MainActivity activity = start(null);
        // A user who is signed in before start causes the product index to be fetched without any
        // other action.
        assertTrue("entitlements fetched at start", AppHost.await(() -> ContentCache.getInstance().getProductIndex() != null));
        assertTrue(shows(activity, "HK Stocks"));
        activity.findViewById(R.id.navigation_tutorial).performClick();
        assertTrue(shows(activity, "精選教學節目"));
        // Prompts shown so far are counted first, so the check below depends only on what pause
        // and resume add.
        int prompts = java.util.Collections.frequency(AppHost.dialogs(), "驗證您的電郵地址");
        controller.pause().resume();
        // A resume adds exactly one verification prompt, even though the tutorial tab is also
        // attached.
        assertEquals("one prompt, from the news feed", prompts + 1, java.util.Collections.frequency(AppHost.dialogs(), "驗證您的電郵地址"));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button sends the verification mail. The toast is polled
        // because sending completes asynchronously.
        assertTrue(AppHost.await(() -> "已發送驗證郵件，請檢查您的郵箱。".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void tutorialTabShowsTutorialProgrammes() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.navigation_tutorial).performClick();
        assertTrue(AppHost.screen(activity).toString(), shows(activity, "精選教學節目", "Chart basics"));
        // Programmes that are not tutorials stay out of this tab.
        assertFalse(AppHost.screen(activity).contains("Gold rush"));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_recent));
        Intent recent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecentPostsActivity.class.getName(), recent.getComponent().getClassName());
        // The recent-posts action from the tutorial tab carries the "tutorial" filter.
        assertEquals("tutorial", recent.getStringExtra("FILTER"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Tab fragments are tagged "tab" followed by the menu item id, which is how the tutorial
        // tab's banner pager is found.
        AppHost.tap(activity.getSupportFragmentManager().findFragmentByTag("tab" + R.id.navigation_tutorial).getView().findViewById(R.id.view_pager));
        assertFalse("a banner link that no app opens is dropped", activity.isFinishing());
    }

    @Test
    public void timetableEventOpensItsProgramme() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.navigation_schedule).performClick();
        assertTrue(AppHost.screen(activity).toString(), shows(activity, "Monday", "Tuesday", "Morning Brief", "Three PM", "Night Talk"));
        ListView list = activity.findViewById(R.id.schedule_list);
        // performItemClick takes the row view, adapter position and id. The view is the child at
        // position minus the first visible position, e.g. child 3 when the list is scrolled to the
        // top.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxonomyPostsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3pm-premium", ((Taxonomy) started.getSerializableExtra("TAXONOMY")).getSlug());

        activity.findViewById(R.id.navigation_home).performClick();
        // The condition is already true, so this only does what await does before its first check,
        // letting the tab switch settle before the screen is read.
        AppHost.await(() -> true);
        assertFalse("the day tabs leave with their tab", AppHost.screen(activity).contains("Monday"));
    }

    @Test
    public void timetableAnswerAfterLeavingIsDropped() {
        MainActivity activity = start(null);
        assertTrue(shows(activity, "HK Stocks"));
        activity.findViewById(R.id.navigation_schedule).performClick();
        // Runs the tab switch now, so the schedule fragment exists and has sent its request before
        // the activity is destroyed.
        activity.getSupportFragmentManager().executePendingTransactions();
        controller.destroy();
        // The web Retrofit's call factory is the OkHttpClient, and its dispatcher reports requests
        // still in flight.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.quarador.moneytabapp.ApiConfig.getWebRetrofit().callFactory()).dispatcher();
        assertTrue(AppHost.await(() -> calls.runningCallsCount() == 0));
        // The answer may now arrive after the screen is gone. The test asserts nothing more and
        // fails only if handling that late answer throws.
        AppHost.await(() -> true);
    }

    @Test
    public void settingsFollowSignInAndSignOut() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.navigation_settings).performClick();
        // Version name and build number appear together, including the trailing space.
        assertTrue(shows(activity, "登入", "關於我們", "免責聲明", "2.17 (101) "));
        assertFalse(AppHost.screen(activity).contains("登出"));

        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("tab" + R.id.navigation_settings);
        settings.findPreference(activity.getString(R.string.pref_key_login)).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // The sign-in form is filled through its first text field and first button, found
        // depth-first.
        EditText email = findFirst(form.getWindow().getDecorView(), EditText.class);
        email.setText("me@example.org");
        findFirst(form.getWindow().getDecorView(), Button.class).performClick();
        // The form's own result code and data are handed back, as the system would do on return.
        shadowOf(activity).receiveResult(signIn, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The settings list is rebuilt for the signed-in user only after a pause and resume.
        controller.pause().resume();
        assertTrue(shows(activity, "me@example.org", "我的訂閱", "我的收藏", "登出"));
        assertTrue("entitlements asked for", AppHost.await(() -> ContentCache.getInstance().getProductIndex() != null));

        // Each row pairs a preference key's resource name with text expected in the started
        // intent: an activity class name or a URL prefix.
        String[][] rows = {{"pref_key_profile", "SubscriptionsActivity"}, {"pref_key_subscriptions", "SubscriptionsActivity"},
                {"pref_key_bookmarks", "BookmarksActivity"}, {"pref_key_about_us", "AboutUsActivity"}, {"pref_key_disclaimer", "DisclaimerActivity"},
                {"pref_key_facebook", "https://m.facebook.com/"}, {"pref_key_customer_support", "https://support.example/"}};
        for (String[] opens : rows) {
            // Looks up the R.string id from its name at run time, so the table can hold plain
            // names.
            int key = activity.getResources().getIdentifier(opens[0], "string", activity.getPackageName());
            settings.findPreference(activity.getString(key)).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Explicit intents are judged by their component class name, and others by their data
            // URI.
            assertTrue(opens[0] + " " + started, String.valueOf(started.getComponent() != null ? started.getComponent().getClassName() : started.getData()).contains(opens[1]));
        }

        settings.findPreference(activity.getString(R.string.pref_key_logout)).performClick();
        assertTrue(AppHost.await(() -> !AppHost.screen(activity).contains("登出") && AppHost.screen(activity).contains("登入")));
        // Signing out also clears the cached entitlements.
        assertEquals(null, ContentCache.getInstance().getProductIndex());
    }

    @Test
    public void openedNotificationsRouteByLink() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        // A data payload with a post id and no launch URL opens the post through the main screen.
        result.notification.payload.additionalData = new JSONObject().put("post_type", "post").put("post_id", 1019);
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent the handler started is fed to MainActivity, which then forwards to
        // PostActivity.
        MainActivity activity = start(toMain);
        Intent toPost = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), toPost.getComponent().getClassName());
        // This route stores POST_ID as a Long.
        assertEquals(1019L, toPost.getSerializableExtra("POST_ID"));

        result.notification.payload.launchURL = System.getProperty("moneytabapp.server") + "/2026/12/1020";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        Intent sitePost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A site link shaped like a post permalink yields POST_ID 1020 as an int extra, and it
        // opens directly.
        assertEquals(1020, sitePost.getIntExtra("POST_ID", 0));
        assertEquals("the post is not replaced by the main screen", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        result.notification.payload.launchURL = "https://example.org/news";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/news"), browser.getData());
        // A link outside the site goes to an ACTION_VIEW intent and starts nothing else.
        assertEquals("the browser is not covered by the main screen", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        result.notification.payload.launchURL = System.getProperty("moneytabapp.server") + "/category/markets/hk";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        Intent siteLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a site link that is no post opens the app", MainActivity.class.getName(), siteLink.getComponent().getClassName());
        // A site link that is not a post opens MainActivity without a post id.
        assertFalse(siteLink.hasExtra("POST_ID"));

        result.notification.payload.launchURL = "news.example.com/markets";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        // A link without a scheme is passed on unchanged, not prefixed as banner links are.
        assertEquals(Uri.parse("news.example.com/markets"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        result.notification.payload.launchURL = "mailto:desk@example.org";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        assertEquals("a link with no path goes to its app", Uri.parse("mailto:desk@example.org"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        // With unresolvable intents now throwing, this last open must not let the failure escape
        // the handler. The test ends without an assertion.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        result.notification.payload.launchURL = "news.example.com/markets";
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
    }

    @Test
    public void newerVersionIsOffered() {
        Map<String, Object> update = new HashMap<>();
        // Build 102 is newer than the 101 shown in settings, so the record counts as an update.
        update.put("appBuild", 102);
        update.put("appVersion", "2.18");
        update.put("minPlatform", 21);
        update.put("mandatory", true);
        update.put("url", "");
        FirebaseDatabase.getInstance().getReference().child("apps/quarador/versions/android").setValue(update, null);
        MainActivity invalid = start(null);
        AppHost.await(() -> true);
        // An empty url makes the record invalid, so no offer appears.
        assertFalse("no url, no offer", AppHost.dialogs().toString().contains("2.18"));
        // Finishing the first activity keeps its state out of the second start below.
        invalid.finish();

        update.put("url", "https://example.org/app");
        FirebaseDatabase.getInstance().getReference().child("apps/quarador/versions/android").setValue(update, null);
        start(null);
        assertTrue(AppHost.await(() -> AppHost.dialogs().toString().contains("2.18")));
    }

    @Test
    public void homeFeedTellsWhenProgrammesCantBeLoaded() throws Exception {
        // Stopping the server makes the programme request fail, which must surface as a dialog.
        AppHost.stop();
        try {
            start(null);
            assertTrue(AppHost.await(() -> AppHost.dialogs().contains("無法讀取最新節目")));
        } finally {
            // The site is served again even when the assertion fails.
            AppHost.serve(new File("src/test/resources/site"));
        }
    }

    /**
     * Depth-first, pre-order search that checks the root itself first. It returns the first view
     * of the type, or null if there is none.
     */
    private static <T> T findFirst(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
