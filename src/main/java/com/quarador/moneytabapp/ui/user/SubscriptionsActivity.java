/*
 * Screen that hosts SubscriptionsFragment in its container and checks for Play services on each
 * resume.
 */
package com.quarador.moneytabapp.ui.user;

import android.os.Bundle;

import com.quarador.moneytabapp.PlayServicesChecker;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class SubscriptionsActivity extends BaseActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment);

    // After recreation the fragment manager restores the existing fragment, so adding one only on
    // a fresh start keeps a single copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new SubscriptionsFragment())
          .commit();
    }
  }

  @Override public void onResume() {
    super.onResume();

    PlayServicesChecker.checkPlayServices(this);
  }
}
