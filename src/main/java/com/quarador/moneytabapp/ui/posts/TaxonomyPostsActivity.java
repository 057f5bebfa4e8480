/*
 * Hosts the post list for one taxonomy, such as a category, with an optional filter string. The
 * Companion packs the taxonomy and filter into the launch intent, and onCreate unpacks them and
 * adds a TaxonomyPostListFragment on first creation. A missing taxonomy, or one with an empty
 * slug, leaves the container empty.
 */
package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import app.data.model.Taxonomy;


import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaxonomyPostsActivity extends BaseActivity {
    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Intent intent = getIntent();
        String filter = intent != null ? intent.getStringExtra("FILTER") : null;
        Serializable serializableExtra = intent != null ? intent.getSerializableExtra("TAXONOMY") : null;
        // An extra of any other type becomes null, which suppresses the list.
        Taxonomy category = (Taxonomy) (serializableExtra instanceof Taxonomy ? serializableExtra : null);
        if (!(category == null || TextUtils.isEmpty(category.getSlug()))) {
            // Adding only on first creation avoids a duplicate fragment after the activity is
            // recreated.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, TaxonomyPostListFragment.Companion.create(category, filter)).commit();
            }
        }
    }

    /** The list of a taxonomy's posts, unfiltered (as the timetable opens it). */
    @NotNull
    public static Intent createIntent(@NotNull Context context, @Nullable Taxonomy category) {
        // Passes a null filter, so no FILTER extra is written.
        return Companion.createIntent(context, category, null);
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context, @Nullable Taxonomy category, @Nullable String filter) {
            Intent intent = new Intent(context, TaxonomyPostsActivity.class);
            // Null arguments are left out of the intent, and onCreate then reads them back as
            // null.
            if (category != null) {
                intent.putExtra("TAXONOMY", category);
            }
            if (filter != null) {
                intent.putExtra("FILTER", filter);
            }
            return intent;
        }
    }
}
