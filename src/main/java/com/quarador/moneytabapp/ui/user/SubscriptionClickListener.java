/*
 * Click handler for a subscription row's action button; a click opens the fragment's confirm
 * dialog for the subscription captured when the row was built.
 */
package com.quarador.moneytabapp.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.billing.Subscription;

final class SubscriptionClickListener implements View.OnClickListener {
  final Subscription subscription;

  final SubscriptionsFragment fragment;

  final LayoutInflater inflater;

  final LinearLayout layout;

  SubscriptionClickListener(Subscription subscription, SubscriptionsFragment fragment,
      LayoutInflater inflater, LinearLayout layout) {
    this.subscription = subscription;
    this.fragment = fragment;
    this.inflater = inflater;
    this.layout = layout;
  }

  @Override
  public final void onClick(View view) {
    SubscriptionsFragment.onCancelClicked(fragment, subscription);
  }
}
