/*
 * Hosts the purchase screen by setting the single-container layout and, on first creation, adding
 * a PurchaseFragment to it.
 */
package com.quarador.moneytabapp.ui.purchase;

import android.os.Bundle;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class ProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new PurchaseFragment())
                    .commit();
        }
    }
}
