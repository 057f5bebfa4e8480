/*
 * Shows the disclaimer page by placing an InfoFragment of type 2 in the container layout. The
 * fragment is added only on first creation, so a restored fragment is not duplicated.
 */
package com.quarador.moneytabapp.ui.settings;

import android.os.Bundle;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class DisclaimerActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fragment);
        if(savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, InfoFragment.Companion.newInstance(2)).commit();
        }

    }
}
