/*
 * Positive-button handler of the cancel dialog in SubscriptionsFragment: it keeps the email user
 * id, the fragment and the subscription, and a click, whatever the button index, starts the cancel
 * request through the fragment's static accessor.
 */
package com.quarador.moneytabapp.ui.user;

import android.content.DialogInterface;

import app.billing.Subscription;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
  final String userId;

  final SubscriptionsFragment fragment;

  final Subscription subscription;

  CancelConfirmListener(String userId, SubscriptionsFragment fragment, Subscription subscription) {
    this.userId = userId;
    this.fragment = fragment;
    this.subscription = subscription;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    SubscriptionsFragment.cancelSubscription(fragment, userId, subscription);
  }
}
