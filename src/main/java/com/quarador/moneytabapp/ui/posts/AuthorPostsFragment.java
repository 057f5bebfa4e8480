/*
 * Lists posts by one author, ten per page, on top of the generic paged post list. The Author comes
 * from the fragment arguments, is read in onAttach and drives both the request and the action bar
 * title. onResume sets the title and then asks the base list to load if it holds nothing.
 */
package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.data.model.Author;
import app.data.model.PostsPage;

import com.quarador.moneytabapp.ApiConfig;


import retrofit2.Call;

import java.io.Serializable;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthorPostsFragment extends PostListFragment {
    @NotNull
    public static final Companion Companion = new Companion();
    private Author author;
    private HashMap<?, ?> viewCache;

    @NotNull
    public static final AuthorPostsFragment newInstance(@NotNull Author author) {
        // Static shortcut that delegates to the Companion factory, so callers can use either form.
        return Companion.newInstance(author);
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final AuthorPostsFragment newInstance(@NotNull Author author) {
            AuthorPostsFragment fragment = new AuthorPostsFragment();
            Bundle args = new Bundle();
            args.putSerializable("AUTHOR", author);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    @Nullable
    protected Call<PostsPage> createCall(int page) {
        Call<PostsPage> posts;
        // The value is computed on every call, even when there is no author and the method returns
        // null.
        int time = ApiConfig.floorToMultiple(15);
        if (this.author != null) {
            // Returns null when no author was read in onAttach.
            posts = getContentApi().getAuthorPosts(this.author.getId(), 10, page, time);
        } else {
            posts = null;
        }
        return posts;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializableExtra = arguments.getSerializable("AUTHOR");
            if (serializableExtra != null) {
                // A value that is not an Author leaves the field null, which later makes
                // createCall return null and skips the title.
                this.author = (Author) (serializableExtra instanceof Author ? serializableExtra : null);
            }
        }
    }

    @Override
    public void onResume() {
        String authorName;
        super.onResume();
        Author author = this.author;
        if (author != null) {
            authorName = author.getName();
        } else {
            authorName = null;
        }
        // Only a non-empty name sets the title, shown as "@" plus the name; otherwise the title is
        // left as it was.
        if (!TextUtils.isEmpty(authorName)) {
            setActionBarTitle("@" + authorName);
        }
        loadIfEmpty();
    }
}
