/*
 * Shows the saved bookmarks by placing a BookmarksFragment in the container layout. It is added
 * only on first creation, since after a restore the fragment manager brings the existing one back.
 */
package com.quarador.moneytabapp.ui.settings;

import android.os.Bundle;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class BookmarksActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fragment);
        if(savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, new BookmarksFragment()).commit();
        }

    }
}
