/*
 * Binds the profile_premium_layout layout: a LinearLayout root holding an ImageButton and two
 * TextViews for expiry and title. inflate, with or without a parent, creates the tree, and bind
 * resolves the three views. bind stops at the first missing id and throws a NullPointerException
 * that names it.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class ProfilePremiumLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is found by the button2 id, not by an id matching the field name.
   */
  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView expiryText;

  @NonNull
  public final TextView titleText;

  private ProfilePremiumLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionButton, @NonNull TextView expiryText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.expiryText = expiryText;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePremiumLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePremiumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_premium_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePremiumLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If button2 is missing, id still holds it, so getResourceName below yields the full name of
      // button2 for the message.
      id = R.id.button2;
      ImageButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.expiry_text;
      TextView expiryText = rootView.findViewById(id);
      if (expiryText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ProfilePremiumLayoutBinding((LinearLayout) rootView, actionButton, expiryText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
