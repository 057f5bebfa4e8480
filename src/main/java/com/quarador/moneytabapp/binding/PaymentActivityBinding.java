/*
 * Binds the payment_activity layout: a ScrollView root with an add-payment-method TextView,
 * confirm-payment and confirm-setup Buttons, a cart-items LinearLayout and a ProgressBar. The
 * one-argument inflate delegates to the three-argument form with no parent and no attachment. Both
 * inflate forms end in bind, which resolves the five views in order and throws on the first
 * missing id.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class PaymentActivityBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The lookup for button_add_payment_method is typed as TextView, so any TextView subclass placed
   * under that id, Button included, satisfies it.
   */
  @NonNull
  public final TextView addPaymentMethod;

  @NonNull
  public final Button confirmPaymentButton;

  @NonNull
  public final Button confirmSetupButton;

  @NonNull
  public final LinearLayout cartItems;

  @NonNull
  public final ProgressBar progressBar;

  private PaymentActivityBinding(@NonNull ScrollView rootView,
      @NonNull TextView addPaymentMethod, @NonNull Button confirmPaymentButton,
      @NonNull Button confirmSetupButton, @NonNull LinearLayout cartItems,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.addPaymentMethod = addPaymentMethod;
    this.confirmPaymentButton = confirmPaymentButton;
    this.confirmSetupButton = confirmSetupButton;
    this.cartItems = cartItems;
    this.progressBar = progressBar;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to derive layout parameters from. Because
    // attachToParent is false, parent is never touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup, so when the block is left early, id names the missing view
      // for the exception message.
      id = R.id.button_add_payment_method;
      TextView addPaymentMethod = rootView.findViewById(id);
      if (addPaymentMethod == null) {
        break missingId;
      }

      id = R.id.button_confirm_payment;
      Button confirmPaymentButton = rootView.findViewById(id);
      if (confirmPaymentButton == null) {
        break missingId;
      }

      id = R.id.button_confirm_setup;
      Button confirmSetupButton = rootView.findViewById(id);
      if (confirmSetupButton == null) {
        break missingId;
      }

      id = R.id.cart_items;
      LinearLayout cartItems = rootView.findViewById(id);
      if (cartItems == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // A root other than a ScrollView throws ClassCastException here.
      return new PaymentActivityBinding((ScrollView) rootView, addPaymentMethod,
          confirmPaymentButton, confirmSetupButton, cartItems, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
