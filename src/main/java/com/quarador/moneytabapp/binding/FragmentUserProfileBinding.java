/*
 * Binds the fragment_user_profile layout, whose root is a ScrollView, and exposes its avatar
 * ImageView, email TextView, premium LinearLayout and reset-password Button. inflate creates the
 * tree and passes it to bind. bind looks up the four views in turn and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class FragmentUserProfileBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView emailText;

  /**
   * Only the LinearLayout type is checked here; this class does not bind the views inside
   * premium_layout.
   */
  @NonNull
  public final LinearLayout premiumLayout;

  @NonNull
  public final Button resetPasswordButton;

  private FragmentUserProfileBinding(@NonNull ScrollView rootView,
      @NonNull ImageView avatarImage, @NonNull TextView emailText,
      @NonNull LinearLayout premiumLayout, @NonNull Button resetPasswordButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.emailText = emailText;
    this.premiumLayout = premiumLayout;
    this.resetPasswordButton = resetPasswordButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; the explicit addView below is the
    // only step that attaches it.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in field order, and id is reassigned before each one, so the error message
      // after the block names the view that failed.
      id = R.id.avatar_image;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.premium_layout;
      LinearLayout premiumLayout = rootView.findViewById(id);
      if (premiumLayout == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      Button resetPasswordButton = rootView.findViewById(id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      // If the root is not a ScrollView, this cast throws ClassCastException even when all four
      // children exist.
      return new FragmentUserProfileBinding((ScrollView) rootView, avatarImage, emailText,
          premiumLayout, resetPasswordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
