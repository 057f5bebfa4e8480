/*
 * Builds the home feed, or the tutorial feed when the FILTER argument is "tutorial", by filling a
 * HomeFeed adapter's lists from ContentCache. Each resume rebuilds the lists from the cache, then
 * requests categories, programmes and, when needed, banners, and reads the user's view history
 * once. Every request sets its own loading flag before starting and clears it in both callbacks,
 * then calls loadTableIfIdle. That method rebuilds and marks the cache initialized only once the
 * three network flags are clear. Later news-feed resumes prompt users with an unverified email.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentMain2Binding;
import com.quarador.moneytabapp.ui.base.BaseFragment;
import com.quarador.moneytabapp.ui.posts.RecentPostsActivity;
import com.quarador.moneytabapp.ui.search.SearchActivity;

import common.data.auth.AuthHelper;
import app.auth.ViewCounter;
import app.data.model.AdPost;
import app.data.model.PostContainer;
import app.data.model.Post;
import app.data.model.Taxonomy;
import app.data.model.TermList;
import app.common.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.LocalDateTime;

public final class HomeFragment extends BaseFragment {
    @Override
    public void clearViewCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main_home_menu_2, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the system never invokes onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, so the recent and search actions would not appear.
        setHasOptionsMenu(true);
        this.binding = FragmentMain2Binding.inflate(layoutInflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem menuItem) {
        // Both actions hand this feed's filter to the opened activity and report the item as
        // handled even when no context is attached; other items go to the superclass.
        int itemId = menuItem.getItemId();
        if (itemId != R.id.action_recent) {
            if (itemId == R.id.action_search) {
                Context context = getContext();
                if (context != null) {
                    startActivity(SearchActivity.Companion.createIntent(context, getFilter()));
                }
                return true;
            }
        } else {
            Context context = getContext();
            if (context != null) {
                startActivity(RecentPostsActivity.Companion.createIntent(context, getFilter()));
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing from the cache first shows existing content at once; refreshAll then fetches
        // fresh data, which redraws the list when its callbacks finish.
        loadTableData();
        refreshAll();
        // The prompt needs the news feed, an initialized content cache and a signed-in user whose
        // email is unverified and non-empty. It reappears on every resume until the email is verified.
        if (!isTutorial() && ContentCache.Companion.getInstance().isInitialized()) {
            FirebaseUser user = AuthHelper.getCurrentUser();
            if (user != null && !user.isEmailVerified()) {
                final String email = user.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    final Context context = getContext();
                    final FragmentActivity fragmentActivity = getActivity();
                    if (!(context == null || fragmentActivity == null)) {
                        // The send button triggers the verification mail; the other button has no
                        // listener and only dismisses the dialog, so the prompt returns on the
                        // next resume.
                        new AlertDialog.Builder(context).setTitle("驗證您的電郵地址").setMessage(email + "\n\n為確保您的用戶資料和訂閱有效，請驗證您的電郵地址。如需更改電郵地址，請到「我的」>「設定」裡修改。").setPositiveButton("發送驗證電郵", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(@Nullable DialogInterface dialogInterface, int which) {
                                // Registering with the activity ties the completion listener to
                                // that activity's lifecycle.
                                user.sendEmailVerification().addOnCompleteListener(fragmentActivity, new OnCompleteListener<Void>() {
                                    @Override
                                    public final void onComplete(@NotNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(context, "已發送驗證郵件，請檢查您的郵箱。", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Logger.warn("sendEmailVerification" + task.getException());
                                        Toast.makeText(context, "發送驗證電郵失敗，請稍後再試。", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).setNegativeButton("暫時不要", null).create().show();
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getBinding().recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        // getAdapter only recognises adapters implementing HomeFeed; with any other adapter every
        // table load and sort becomes a no-op.
        recyclerView.setAdapter(isTutorial() ? new HomeAdapter2() : new HomeAdapter());
    }

    /**
     * Takes the latest post of the first five programmes that have one, in the programmes' current
     * order, then sorts those posts newest first. It runs after sortProgrammesByLatest, so the
     * five picked belong to the programmes with the newest posts; e.g. with eight programmes where
     * the second has no latest post, programmes one and three to six contribute.
     */
    private final void buildRecentAnalyses() {
        HomeFeed feed = getAdapter();
        if (feed != null) {
            ArrayList<Post> recentAnalyses = feed.getRecentAnalyses();
            recentAnalyses.clear();
            for (Taxonomy programme : feed.getProgrammes()) {
                Post latestPost = programme.getLatestPost();
                if (latestPost == null) {
                    continue;
                } else if (recentAnalyses.size() < 5) {
                    recentAnalyses.add(latestPost);
                }
            }
            if (recentAnalyses.size() > 1) {
                CollectionsKt.sortWith(recentAnalyses, new PostCreatedComparator());
            }
        }
    }

    private final void fetchCategories() {
        // At most one category request is in flight; isLoadingMain is set before the callbacks can
        // run and is cleared on success and failure alike, so a failure never blocks later
        // refreshes.
        if (!this.isLoadingMain) {
            Call<TermList> call = getContentApi().getCategories(this.language, 8, ApiConfig.floorToMultiple(10));
            this.isLoadingMain = true;
            call.enqueue(new Callback<TermList>() {
                @Override
                public void onResponse(@NotNull Call<TermList> call, @NotNull Response<TermList> response) {
                    Logger.debug("onResponse");
                    // Retrofit returns a null body for a non-success status, and that null is
                    // passed to the cache unchanged.
                    ContentCache.Companion.getInstance().setCategories(response.body());
                    isLoadingMain = false;
                    loadTableIfIdle();
                }

                @Override
                public void onFailure(@NotNull Call<TermList> call, @NotNull Throwable t) {
                    Logger.error("onFailure: " + t.getLocalizedMessage());
                    isLoadingMain = false;
                    loadTableIfIdle();
                }
            });
        }
    }

    /**
     * Reads the signed-in user's history node once and copies it into ViewCounter.counters;
     * nothing happens when signed out or while a read is pending. isLoadingProfile does not gate
     * loadTableIfIdle, so the table can rebuild before this read finishes, and the rebuild this
     * callback requests only runs when no network request is pending.
     */
    private final void fetchProfile() {
        FirebaseUser user;
        if (!this.isLoadingProfile && (user = AuthHelper.getCurrentUser()) != null) {
            this.isLoadingProfile = true;
            ApiConfig.getHistoryReference(user).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(@NotNull DatabaseError databaseError) {
                    Logger.debug("onCancelled error = " + databaseError.getDetails());
                    isLoadingProfile = false;
                    loadTableIfIdle();
                }

                @Override
                public void onDataChange(@NotNull DataSnapshot snapshot) {
                    // Only a Map value replaces ViewCounter.counters, with a new HashMap filled from
                    // it. A missing or non-map value leaves the previous data unchanged.
                    if (snapshot.exists() && snapshot.getValue() != null) {
                        Object value = snapshot.getValue();
                        Map map = value instanceof Map ? (Map) value : null;
                        if (map != null) {
                            HashMap<String, Object> data = new HashMap<>();
                            ViewCounter.counters = data;
                            data.putAll(map);
                        }
                    }
                    isLoadingProfile = false;
                    loadTableIfIdle();
                }
            });
        }
    }

    private final void fetchProgrammes() {
        // Same single-flight pattern as fetchCategories, guarded by isLoadingLatest.
        if (!this.isLoadingLatest) {
            Call<TermList> call = getContentApi().getProgrammes(this.language, ApiConfig.floorToMultiple(10));
            this.isLoadingLatest = true;
            call.enqueue(new Callback<TermList>() {
                @Override
                public void onResponse(@NotNull Call<TermList> call, @NotNull Response<TermList> response) {
                    Logger.debug("onResponse");
                    ContentCache.Companion.getInstance().setProgrammes(response.body());
                    isLoadingLatest = false;
                    loadTableIfIdle();
                }

                @Override
                public void onFailure(@NotNull Call<TermList> call, @NotNull Throwable t) {
                    Logger.error("onFailure: " + t.getLocalizedMessage());
                    isLoadingLatest = false;
                    // Only a programme failure alerts the user; category, banner and history
                    // failures are just logged.
                    showAlert("無法讀取最新節目");
                    loadTableIfIdle();
                }
            });
        }
    }

    /**
     * Requests banners when the adapter has no promotions or the time is outside isPromoHours;
     * with promotions present during a promo window the request is skipped and only a rebuild is
     * attempted. Example: at 15:10 with three promotions, no request; at 16:00 the banners are
     * fetched again.
     */
    private final void fetchPromotions() {
        HomeFeed feed = getAdapter();
        if (feed != null) {
            final ArrayList<AdPost> list = feed.getPromotions();
            if (list.size() <= 0 || !isPromoHours()) {
                if (!this.isLoadingAds) {
                    Call<PostContainer> call = getContentApi().getAppBanners(this.language, ApiConfig.floorToMultiple(300));
                    this.isLoadingAds = true;
                    call.enqueue(new Callback<PostContainer>() {
                        @Override
                        public void onResponse(@NotNull Call<PostContainer> call, @NotNull Response<PostContainer> response) {
                            // Clearing happens only on success; loadTableData refills promotions
                            // from the cache's posts when the rebuild runs.
                            list.clear();
                            ContentCache.Companion.getInstance().setBanners(response.body());
                            isLoadingAds = false;
                            loadTableIfIdle();
                        }

                        @Override
                        public void onFailure(@NotNull Call<PostContainer> call, @NotNull Throwable t) {
                            Logger.error("onFailure: " + t.getLocalizedMessage());
                            isLoadingAds = false;
                            loadTableIfIdle();
                        }
                    });
                }
            } else {
                // No request is made, but loadTableIfIdle still runs so the table reflects the
                // cache once the other loads are done.
                loadTableIfIdle();
            }
        }
    }

    /**
     * Returns null when the RecyclerView holds no feed adapter. Every caller checks for null.
     */
    private final HomeFeed getAdapter() {
        RecyclerView.Adapter<?> adapter = getBinding().recyclerView.getAdapter();
        return adapter instanceof HomeFeed ? (HomeFeed) adapter : null;
    }

    /**
     * Returns null before onCreateView has run, so every caller must run after view creation.
     */
    private final FragmentMain2Binding getBinding() {
        return this.binding;
    }

    /**
     * Uses the device's local time. True from 14:56 to 15:59 and from 20:56 to 21:59: 14:55 fails
     * because the minute must exceed 55, while 15:30 and 21:00 pass.
     */
    private final boolean isPromoHours() {
        LocalDateTime now = LocalDateTime.now();
        int hour = now.getHourOfDay();
        int min = now.getMinuteOfHour();
        return (hour == 14 && min > 55) || (hour == 15) || (hour == 20 && min > 55) || hour == 21;
    }

    /**
     * Rebuilds every adapter list from ContentCache and redraws. Order matters: programmes are
     * sorted newest first before the selected, recommended and recent lists are derived from them,
     * so those lists inherit that order.
     */
    private final void loadTableData() {
        Logger.debug("loadTableData");
        HomeFeed newsFeedAdapter = getAdapter();
        if (newsFeedAdapter != null) {
            List<Taxonomy> categories = ContentCache.Companion.getInstance().getCategoryTerms();

            // Promotions are cleared before the null check, so a cache with no posts leaves the
            // section empty rather than stale.
            newsFeedAdapter.getPromotions().clear();
            List<Taxonomy> programmes = ContentCache.Companion.getInstance().getProgrammeTerms();
            List<AdPost> posts = ContentCache.Companion.getInstance().getPosts();
            if (posts != null) {
                ArrayList<AdPost> promotions = newsFeedAdapter.getPromotions();
                for (AdPost post : posts) {
                    if (post.isType("promotion")) {
                        promotions.add(post);
                    }
                }
            }
            newsFeedAdapter.getProgrammes().clear();
            if (programmes != null) {
                ArrayList<Taxonomy> shownProgrammes = newsFeedAdapter.getProgrammes();
                for (Taxonomy programme : programmes) {
                    // A programme is kept only with a positive count and the visibility flag for
                    // this feed.
                    if (programme.getCount() > 0 && isShown(programme)) {
                        shownProgrammes.add(programme);
                    }
                }
            }
            sortProgrammesByLatest();
            newsFeedAdapter.getSelectedProgrammes().clear();
            ArrayList<Taxonomy> selectedProgrammes = newsFeedAdapter.getSelectedProgrammes();
            for (Taxonomy programme : newsFeedAdapter.getProgrammes()) {
                if (programme.showInSelected()) {
                    selectedProgrammes.add(programme);
                }
            }
            // Recommends are programmes with a positive listing priority; sortByListingPriority
            // then reorders them highest first.
            newsFeedAdapter.getRecommends().clear();
            ArrayList<Taxonomy> recommends = newsFeedAdapter.getRecommends();
            for (Taxonomy programme : newsFeedAdapter.getProgrammes()) {
                if (programme.getListingPriority() > 0) {
                    recommends.add(programme);
                }
            }
            sortByListingPriority();
            buildRecentAnalyses();
            newsFeedAdapter.getCategories().clear();
            if (categories != null) {
                ArrayList<Taxonomy> shownCategories = newsFeedAdapter.getCategories();
                for (Taxonomy c : categories) {
                    List<Post> latestPosts = c.getLatestPosts();
                    if (latestPosts == null || latestPosts.isEmpty()) {
                        continue;
                    }
                    Taxonomy taxonomy = c.clone();
                    ArrayList<Post> filtered = new ArrayList<>();

                    for (Post post : latestPosts) {
                        // A post is kept once one of its known programmes is shown in the news feed.
                        boolean keep = false;

                        if (post.getPostProgrammes() != null) {
                            // Each element must be a Number, otherwise the loop throws
                            // ClassCastException.
                            for (Number programmeId : post.getPostProgrammes()) {
                                // After the first match keep stays true and the remaining ids are
                                // skipped without lookups. Ids with no cached programme are
                                // ignored, so a post tagged 7 and 9, where 7 is unknown and 9 is
                                // shown, is kept, while one tagged only with unknown ids is
                                // dropped.
                                if (!keep) {
                                    Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(programmeId.longValue());
                                    if (programme != null) {
                                        if (!keep && !isShown(programme)) {
                                            continue;
                                        }
                                        keep = true;
                                    }
                                }
                            }
                        }

                        if (keep) {
                            filtered.add(post);
                        }
                    }

                    taxonomy.setLatestPosts(filtered);
                    // Category 1037 is never listed in the feed.
                    if (!filtered.isEmpty() && c.getId() != 1037L) {
                        shownCategories.add(taxonomy);
                    }
                }
            }

            sortCategoryByLatest();
            // The lists were changed in place, so the adapter is told to rebind everything.
            newsFeedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each network callback calls this, so the last of the three requests to finish triggers the
     * rebuild. The cache is marked initialized even when every request failed, which enables the
     * verification prompt on the next resume.
     */
    private final void loadTableIfIdle() { if (!this.isLoadingMain && !this.isLoadingLatest && !this.isLoadingAds) { loadTableData(); ContentCache.Companion.getInstance().setInitialized(true); } }

    /**
     * Does nothing while any network request is pending, so a quick resume does not restart loads.
     * Categories and programmes set their flags before fetchPromotions runs, so its direct
     * loadTableIfIdle call never rebuilds early.
     */
    private final void refreshAll() {
        if (!this.isLoadingMain && !this.isLoadingLatest && !this.isLoadingAds) {
            this.language = "cantonese";
            fetchCategories();
            fetchProgrammes();
            fetchPromotions();
            fetchProfile();
        }
    }

    /** The tutorial feed (argument FILTER "tutorial") fills HomeAdapter2 through the same loads. */
    private boolean isTutorial() {
        return getArguments() != null && "tutorial".equals(getArguments().getString("FILTER"));
    }

    /** The filter that the menu's lists and search keep: this feed's own. */
    private String getFilter() {
        return isTutorial() ? "tutorial" : "newsfeed";
    }

    /**
     * Used both to choose programmes and to decide which category posts survive filtering.
     */
    private boolean isShown(Taxonomy programme) {
        return isTutorial() ? programme.showInTutorial() : programme.showInNewsFeed();
    }

    /**
     * Kotlin's sortWith is stable, so recommends with equal priority keep their newest-first order
     * from the programmes list.
     */
    private final void sortByListingPriority() {
        HomeFeed feed = getAdapter();
        if (feed != null) {
            List<Taxonomy> recommends = feed.getRecommends();
            if (recommends.size() > 1) {
                CollectionsKt.sortWith(recommends, new ListingPriorityComparator());
            }
        }
    }

    /**
     * Sorts each shown category's posts, then orders the categories by their latest post, newest
     * first.
     */
    private final void sortCategoryByLatest() {
        HomeFeed feed = getAdapter();
        if (feed != null) {
            ArrayList<Taxonomy> categories = feed.getCategories();
            for (Taxonomy category : categories) {
                category.sortPostsByLatest();
            }
            if (categories.size() > 1) {
                CollectionsKt.sortWith(categories, new LatestPostDescComparator());
            }
        }
    }

    /**
     * Same shape for programmes; loadTableData calls this before deriving any list from them.
     */
    private final void sortProgrammesByLatest() {
        HomeFeed feed = getAdapter();
        if (feed != null) {
            ArrayList<Taxonomy> programmes = feed.getProgrammes();
            for (Taxonomy programme : programmes) {
                programme.sortPostsByLatest();
            }
            if (programmes.size() > 1) {
                CollectionsKt.sortWith(programmes, new FeedItemDescComparator());
            }
        }
    }

    private FragmentMain2Binding binding;
    private HashMap<?, ?> cache;
    /**
     * Each flag keeps its request from running twice at once; the ads, latest and main flags also
     * gate loadTableIfIdle and refreshAll.
     */
    private boolean isLoadingAds;
    private boolean isLoadingLatest;
    private boolean isLoadingMain;
    private boolean isLoadingProfile;
    /**
     * Passed to every request; refreshAll resets it to the same value before each round.
     */
    private String language = "cantonese";
}
