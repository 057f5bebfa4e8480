/*
 * Hosts a FilteredPostListFragment in a single container, passing along an optional filter string
 * from the launch intent. The Companion builds that intent and leaves the extra out when the
 * filter is null.
 */
package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentPostsActivity extends BaseActivity {
    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Intent intent = getIntent();
        // A missing intent or extra gives a null filter, which is passed to the fragment
        // unchanged.
        String filter = intent != null ? intent.getStringExtra("FILTER") : null;
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FilteredPostListFragment.Companion.create(filter)).commit();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context, @Nullable String filter) {
            Intent intent = new Intent(context, RecentPostsActivity.class);
            if (filter != null) {
                intent.putExtra("FILTER", filter);
            }
            return intent;
        }
    }
}
