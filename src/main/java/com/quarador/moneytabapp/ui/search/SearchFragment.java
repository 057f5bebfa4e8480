/*
 * Runs a text search over posts and shows the results in the list inherited from PostListFragment.
 * The query field's IME search action calls submitQuery, which resets the list and, for a
 * non-blank trimmed query, calls refresh. Pages are loaded in loadPage, which builds each request
 * through createCall and fills getPosts from the response. The filter argument, read in onAttach
 * from the arguments set by newInstance, narrows results for the newsfeed and tutorial sections by
 * the programmes each post belongs to. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.quarador.moneytabapp.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentRecyclerWithEmptyBinding;
import com.quarador.moneytabapp.binding.FragmentSearchBinding;
import com.quarador.moneytabapp.ui.base.BaseActivity;
import com.quarador.moneytabapp.ui.posts.PostListFragment;

import app.data.model.Post;
import app.data.model.PostsPage;
import app.data.model.Taxonomy;

import app.common.util.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchFragment extends PostListFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; read only through getSearchBinding.
     */
    private FragmentSearchBinding searchBinding;
    private HashMap<?, ?> viewCache;

    /**
     * A blank query still clears the list, but no request is made. For a real query, focus moves
     * from the query field to the list and any dialog on the host activity is dismissed before
     * reloading.
     */
    private final void submitQuery() {
        this.resetList();
        if (this.getTrimmedQuery().length() > 0) {
            this.getSearchBinding().recyclerWithEmpty.recyclerView.requestFocus();

            BaseActivity activity = this.getBaseActivity();
            if (activity != null) {
                activity.dismissDialog();
            }

            this.refresh();
        }

    }

    private final String getTrimmedQuery() {
        EditText editQuery = this.getSearchBinding().editQuery;
        CharSequence text = editQuery.getText().toString();
        // Strips characters up to ' ' from both ends
        int end = text.length() - 1;
        int start = 0;
        boolean startFound = false;

        // The loop first advances start past blank characters. Once startFound is set, the
        // continue makes the next pass check end, which is then pulled back past blanks until a
        // non-blank stops it.
        while (start <= end) {
            int index = !startFound ? start : end;
            boolean isBlank = text.charAt(index) <= ' ';

            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                    continue;
                }

                ++start;
                continue;
            }

            if (!isBlank) {
                break;
            }

            --end;
        }

        // For "  ab ", start stops at 2 and end at 3, giving "ab". For empty or all-blank text,
        // start ends past end and the result is empty.
        return text.subSequence(start, end + 1).toString();
    }

    /**
     * Throws if called while no view exists, that is, before onCreateView or after onDestroyView.
     */
    private final FragmentSearchBinding getSearchBinding() {
        Intrinsics.checkNotNull(this.searchBinding);
        return this.searchBinding;
    }

    @Override
    protected void notifyListChanged() {
        super.notifyListChanged();
        // isAdded keeps the alert from showing once the fragment has left its activity, since this
        // also runs from the request callbacks in loadPage.
        if(this.getPosts().size() == 0 && this.isAdded()) {
            this.showAlert("沒有相關文章");
        }

    }

    @Override
    @NotNull
    protected Call<PostsPage> createCall(int pageNumber) {
        // Each call re-reads the query field, so later pages use whatever text the field holds at
        // that moment.
        return this.getContentApi().searchPosts(pageNumber, this.getTrimmedQuery(), ApiConfig.floorToMultiple(15));
    }

    @Override
    protected void loadPage(final int pageNumber) {
        // Only one request runs at a time; a page asked for while one is in flight is dropped, not
        // queued.
        if(this.isLoading()) {
            Logger.log("isLoading -> return");
        } else {
            final Call<PostsPage> searchCall = this.createCall(pageNumber);
            this.setLoading(true);
            Logger.logFormat("Refresh page=%d", pageNumber);
            searchCall.enqueue(new Callback<PostsPage>() {
                @Override
                public void onResponse(@NotNull Call<PostsPage> call, @NotNull Response<PostsPage> response) {
                    // A null body, or a body without a post list, leaves the posts, totals and
                    // current page unchanged. The loading flag, footer and list are still updated
                    // below.
                    PostsPage page = response.body();
                    if((page != null ? page.getPosts() : null) != null) {
                        SearchFragment.this.setTotalPages((int) page.getPages());
                        // Page 1 replaces the list; later pages append to it.
                        if(pageNumber == 1) {
                            SearchFragment.this.getPosts().clear();
                        }

                        boolean isNewsfeed = "newsfeed".equals(SearchFragment.this.filter);
                        boolean isTutorial = "tutorial".equals(SearchFragment.this.filter);
                        // With any other filter, including none, every returned post is added
                        // without filtering.
                        if(isNewsfeed || isTutorial) {
                            // Keeps posts without programmes, or with a programme shown in the filtered section
                            for (Post post : page.getPosts()) {
                                List<Number> postProgrammes = post.getPostProgrammes();
                                boolean include;
                                // A post is included outright only when both its programme id list
                                // and its programme taxonomy list are null or empty.
                                if((postProgrammes != null ? postProgrammes.size() : 0) == 0) {
                                    List<Taxonomy> taxonomyProgrammes = post.getTaxonomyProgrammes();
                                    include = (taxonomyProgrammes != null ? taxonomyProgrammes.size() : 0) == 0;
                                } else {
                                    include = false;
                                }

                                // Otherwise the post is included if any of its taxonomy
                                // programmes, looked up by id in the content cache, is shown in
                                // the section the filter names. Ids the cache does not know are
                                // skipped.
                                if(!include) {
                                    List<Taxonomy> taxonomyProgrammes = post.getTaxonomyProgrammes();
                                    if(taxonomyProgrammes != null) {
                                        for (Taxonomy taxonomy : taxonomyProgrammes) {
                                            if (include) {
                                                break;
                                            }

                                            Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(taxonomy.getId());
                                            if(programme != null) {
                                                include = (isNewsfeed && programme.showInNewsFeed())
                                                        || (isTutorial && programme.showInTutorial());
                                            }
                                        }
                                    }
                                }

                                // The same check then runs over the bare programme ids, stopping
                                // at the first match.
                                if(!include) {
                                    if(postProgrammes != null) {
                                        for (Number programmeId : postProgrammes) {
                                            if (include) {
                                                break;
                                            }

                                            Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(programmeId.longValue());
                                            if(programme != null) {
                                                include = (isNewsfeed && programme.showInNewsFeed())
                                                        || (isTutorial && programme.showInTutorial());
                                            }
                                        }
                                    }
                                }

                                if(include) {
                                    SearchFragment.this.getPosts().add(post);
                                }
                            }

                        } else {
                            SearchFragment.this.getPosts().addAll(page.getPosts());
                        }

                        // A page counts as loaded even when filtering removed all of its posts. If
                        // every post on page 1 is filtered out, the empty-results alert is shown.
                        SearchFragment.this.setCurrentPage(pageNumber);
                    }

                    // The loading flag is cleared whether or not the body held posts, so later
                    // loads are not blocked.
                    SearchFragment.this.setLoading(false);
                    SearchFragment.this.setFooterVisible(SearchFragment.this.hasMorePages());
                    SearchFragment.this.notifyListChanged();
                }

                @Override
                public void onFailure(@NotNull Call<PostsPage> call, @NotNull Throwable t) {
                    Logger.log("onFailure");
                    SearchFragment.this.setLoading(false);
                    // On failure the footer is hidden regardless of remaining pages, and the list
                    // is redrawn with what it already holds.
                    SearchFragment.this.setFooterVisible(false);
                    SearchFragment.this.notifyListChanged();
                }
            });
        }
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle arguments = this.getArguments();
        String filter;
        if(arguments != null) {
            filter = arguments.getString("FILTER");
        } else {
            filter = null;
        }

        // Null when the arguments have no FILTER entry; loadPage then adds every post.
        this.filter = filter;
    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.searchBinding = FragmentSearchBinding.inflate(inflater, container, false);
        FragmentRecyclerWithEmptyBinding recyclerBinding = this.getSearchBinding().recyclerWithEmpty;
        // The nested recycler binding is handed to PostListFragment through setBinding.
        this.setBinding(recyclerBinding);
        return this.getSearchBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point getSearchBinding throws until a new view is created.
        this.searchBinding = null;
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity activity = this.getBaseActivity();
        if(activity != null) {
            activity.dismissDialog();
        }

    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTitleFromResource(R.string.title_search);
        EditText editQuery = this.getSearchBinding().editQuery;
        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled;
                // Returning true only for the search action marks that action as consumed; other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchFragment.this.submitQuery();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        editQuery.addTextChangedListener(new SearchTextWatcher());
    }

    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Read in loadPage to decide whether results are filtered by section.
     */
    private String filter;

    public static final class Companion {
        @NotNull
        public final SearchFragment newInstance(@Nullable String filter) {
            SearchFragment fragment = new SearchFragment();
            Bundle arguments = new Bundle();
            // FILTER is left out for a null filter, so onAttach reads null back.
            if(filter != null) {
                arguments.putString("FILTER", filter);
            }

            fragment.setArguments(arguments);
            return fragment;
        }

        private Companion() {
        }
    }
}
