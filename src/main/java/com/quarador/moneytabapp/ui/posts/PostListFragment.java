/*
 * Abstract base for fragments that show paged posts in a RecyclerView with swipe-to-refresh and an
 * empty view. Subclasses supply the request for a page through createCall. A refresh calls
 * loadPage(1). Its callback replaces or extends the shared posts list, records the current and
 * total pages, sets the adapter's footer row and refreshes the adapter. A scroll listener asks for
 * the next page when the user nears the end. The loading flag allows only one request at a time.
 * Taps reach onPostTapped through a gesture detector, and postOpening blocks further opens until
 * onResume.
 */
package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentRecyclerWithEmptyBinding;
import com.quarador.moneytabapp.ui.base.BaseFragment;
import com.quarador.moneytabapp.ui.categories.CategoriesActivity;
import com.quarador.moneytabapp.ui.main.MainActivity;
import com.quarador.moneytabapp.ui.post.PostActivity;
import com.quarador.moneytabapp.ui.post.PostFragment;
import com.quarador.widget.EmptyRecyclerView;

import app.data.model.Post;
import app.data.model.PostsPage;
import app.common.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PostListFragment extends BaseFragment {

    /**
     * The same list object is handed to PostListAdapter, so changes here appear after the adapter
     * is notified.
     */
    @NotNull
    private final ArrayList<Post> posts = new ArrayList<>();
    /**
     * Reset to "cantonese" on every refresh. Subclasses read it through getCategory.
     */
    @NotNull
    private String category = "cantonese";
    /**
     * Last page loaded successfully, or 0 when none has been loaded.
     */
    private int currentPage;
    private int totalPages;
    /**
     * True from just before a request is queued until its callback runs.
     */
    private boolean loading;
    private boolean footerVisible;
    /**
     * Set when a post is opened and cleared in onResume, so quick repeated taps open only one
     * post.
     */
    private boolean postOpening;
    @Nullable
    private GestureDetectorCompat gestureDetector;
    private HashMap<?, ?> viewCache;
    private FragmentRecyclerWithEmptyBinding binding;

    @Nullable
    protected abstract Call<PostsPage> createCall(int page);

    @Nullable
    protected final GestureDetectorCompat getGestureDetector() {
        return gestureDetector;
    }

    @NotNull
    protected final ArrayList<Post> getPosts() {
        return posts;
    }

    @NotNull
    protected final String getCategory() {
        return category;
    }

    protected final int getCurrentPage() {
        return currentPage;
    }

    protected final boolean hasMorePages() {
        // Example: page 2 of 5 gives true. After resetList both values are 0, so no next page is
        // asked for until a response arrives.
        return currentPage < totalPages;
    }

    protected final boolean isLoading() {
        return loading;
    }

    /**
     * Returns null after the view is destroyed (binding null) or when the list has no
     * PostListAdapter.
     */
    private final PostListAdapter getPostAdapter() {
        PostListAdapter postAdapter = null;
        FragmentRecyclerWithEmptyBinding binding = this.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                postAdapter = adapter instanceof PostListAdapter ? (PostListAdapter) adapter : null;
            }
        }

        return postAdapter;
    }

    private final FragmentRecyclerWithEmptyBinding requireBinding() {
        return binding;
    }

    /**
     * The loading flag is not touched, so a request already running still finishes and fills the
     * cleared list.
     */
    protected final void resetList() {
        currentPage = 0;
        totalPages = 0;

        posts.clear();
        setFooterVisible(false);
        PostListAdapter adapter = getPostAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    protected void loadPage(final int page) {
        // Only load page if currently not loading
        if (loading) {
            Logger.log("isLoading -> return");
            return;
        }

        Call<PostsPage> call = createCall(page);
        // Set before enqueue so scroll events during the request are turned away by the check
        // above.
        loading = true;
        Logger.logFormat("Refresh page=%d", page);
        call.enqueue(new Callback<PostsPage>() {
            @Override
            public void onResponse(@NotNull Call<PostsPage> call, @NotNull Response<PostsPage> response) {
                PostsPage postsPage = response.body();
                // When the body or its list is missing, the posts and page numbers stay as they
                // were, but loading is still cleared below.
                if (postsPage != null && postsPage.getPosts() != null) {
                    setTotalPages((int)postsPage.getPages());
                    // Page 1 replaces the list only when its response arrives, so the old posts
                    // stay visible while refreshing.
                    if (page == 1) {
                        PostListFragment.this.getPosts().clear();
                    }

                    PostListFragment.this.getPosts().addAll(postsPage.getPosts());
                    setCurrentPage(page);
                }

                // Loading is cleared before notifyListChanged, which does nothing while loading is
                // true.
                setLoading(false);
                setFooterVisible(hasMorePages());
                notifyListChanged();
            }

            @Override
            public void onFailure(@NotNull Call<PostsPage> call, @NotNull Throwable t) {
                Logger.log("onFailure");
                setLoading(false);
                // currentPage is kept, so hasMorePages may still be true and a later scroll tries
                // the same page again.
                setFooterVisible(false);
                notifyListChanged();
            }
        });
    }

    protected void notifyListChanged() {
        // Skipped after onDestroyView, so a late callback only updates the data.
        if (!loading && binding != null) {
            SwipeRefreshLayout swipeContainer = requireBinding().swipeContainer;
            showRefresh(swipeContainer, false);
            PostListAdapter postAdapter = getPostAdapter();
            if (postAdapter != null) {
                postAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets whether the adapter shows its trailing loading row. The adapter is not notified here,
     * and callers follow with notifyListChanged.
     */
    protected final void setFooterVisible(boolean value) {
        footerVisible = value;
        PostListAdapter postAdapter = getPostAdapter();
        if (postAdapter != null) {
            postAdapter.setLoading(footerVisible);
        }
    }

    protected void openPost(@NotNull Post post) {
        FragmentActivity activity = this.getActivity();
        // Inside MainActivity or CategoriesActivity a new PostActivity is started. In any other
        // activity a PostFragment is opened through openFragment.
        if (!(activity instanceof MainActivity) && !(activity instanceof CategoriesActivity)) {
            openFragment(PostFragment.newInstance(post), true);
        } else {
            startActivity(PostActivity.Companion.createIntent(activity, post, "programme"));
        }
    }

    protected final void onPostTapped(@Nullable View view) {
        if (!postOpening && this.getContext() != null && view != null) {
            FragmentRecyclerWithEmptyBinding binding = this.requireBinding();
            RecyclerView recyclerView = binding.recyclerView;
            // A view without an adapter position, or the loading row, makes getItem return null,
            // so nothing opens.
            int position = recyclerView.getChildAdapterPosition(view);
            PostListAdapter postAdapter = getPostAdapter();

            Post post = null;
            if (postAdapter != null) {
                post = postAdapter.getItem(position);
            }

            if (post != null) {
                postOpening = true;
                openPost(post);
            }
        }
    }

    protected final void setCurrentPage(int page) {
        currentPage = page;
    }

    protected final void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected final void setTotalPages(int pages) {
        totalPages = pages;
    }

    protected final void refresh() {
        // Does nothing while a request is running. The empty view is hidden so it does not show
        // while the first page loads.
        if (!loading) {
            SwipeRefreshLayout swipeContainer = this.requireBinding().swipeContainer;
            this.showRefresh(swipeContainer, true);

            TextView emptyView = this.requireBinding().emptyView;
            emptyView.setVisibility(View.INVISIBLE);
            category = "cantonese";
            loadPage(1);
        }
    }

    public final void loadIfEmpty() {
        if (posts.size() == 0) {
            // Clears the loading flag so refresh is not skipped by an earlier request's flag.
            loading = false;
            refresh();
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    public final void setBinding(@NotNull FragmentRecyclerWithEmptyBinding binding) {
        this.binding = binding;
    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentRecyclerWithEmptyBinding.inflate(inflater, container, false);
        return this.requireBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        Logger.log("onDestroyView");

        // With the detector gone, the item touch listener no longer reacts to taps.
        gestureDetector = null;
        super.onDestroyView();
        // Nulling the binding makes getPostAdapter and notifyListChanged skip UI work for
        // callbacks that arrive after the view is gone.
        binding = null;
        clearViewCache();
    }

    @Override
    public void onResume() {
        Logger.log("onResume");
        super.onResume();
        // Returning from an opened post allows taps to open posts again.
        postOpening = false;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Logger.log("onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        EmptyRecyclerView recyclerView = this.requireBinding().recyclerView;
        recyclerView.setEmptyView(this.requireBinding().emptyView);

        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        PostListAdapter adapter = new PostListAdapter(posts);
        // The suffix comes from getTitleText, so titles that end in "| <title text>" have that
        // part removed.
        adapter.setTitleSuffix(getTitleText());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading() && hasMorePages()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // The count includes the footer row. Example: 20 items with item 14 the
                        // last visible gives 20 <= 20, so the next page is loaded.
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (totalItemCount <= lastVisibleItem + 6) {
                            loadPage(getCurrentPage() + 1);
                        }
                    }

                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public void onTouchEvent(@NotNull RecyclerView rv, @NotNull MotionEvent e) {
            }

            @Override
            public boolean onInterceptTouchEvent(@NotNull RecyclerView rv, @NotNull MotionEvent e) {
                GestureDetectorCompat gestureDetector = getGestureDetector();
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(e);
                }

                return false;
            }
        });
        gestureDetector = new GestureDetectorCompat(this.getContext(), new TapGestureListener());
        SwipeRefreshLayout swipeContainer = this.requireBinding().swipeContainer;
        swipeContainer.setColorSchemeResources(R.color.colorPrimary);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Uses onSingleTapConfirmed, which GestureDetector calls only when the tap is not the start of
     * a double tap.
     */
    protected final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TapGestureListener() {
        }

        @Override
        public boolean onSingleTapConfirmed(@NotNull MotionEvent e) {
            FragmentRecyclerWithEmptyBinding binding = PostListFragment.this.requireBinding();

            RecyclerView recyclerView = binding.recyclerView;
            float x = e.getX();
            float y = e.getY();
            // Finds the row under the touch point, using coordinates relative to the RecyclerView.
            View view = recyclerView.findChildViewUnder(x, y);
            if (view != null) {
                PostListFragment.this.onPostTapped(view);
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
