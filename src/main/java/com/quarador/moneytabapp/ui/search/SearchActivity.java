/*
 * Hosts the search screen: the FILTER string extra carried by the launching intent is handed to a
 * new SearchFragment placed in the container layout. Callers build that intent through
 * Companion.createIntent, which adds the extra only when a filter is given.
 */
package com.quarador.moneytabapp.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Intent intent = getIntent();
        String filter = intent == null ? null : intent.getStringExtra("FILTER");
        // The fragment is added only on first creation. After a restore, the fragment manager
        // brings back the existing fragment, so adding another would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, SearchFragment.Companion.newInstance(filter)).commit();
    }

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context, @Nullable String filter) {
            Intent intent = new Intent(context, SearchActivity.class);
            if (filter != null) {
                intent.putExtra("FILTER", filter);
            }
            return intent;
        }
    }
}
