/*
 * Binds the recyclerview_item_horizontal_post_2 layout, which has the same three views as the
 * post_1 binding: a cover ImageView, a red-dot ImageView and a title TextView under a
 * ConstraintLayout root. Only the inflated layout differs. bind checks each view in turn and
 * throws a NullPointerException naming the first missing id.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemHorizontalPost2Binding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView redDotView;

  @NonNull
  public final TextView titleText;

  private RecyclerviewItemHorizontalPost2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImage, @NonNull ImageView redDotView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.redDotView = redDotView;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemHorizontalPost2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only through addView, never by the inflater, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recyclerview_item_horizontal_post_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemHorizontalPost2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is overwritten before each search, so a break leaves it pointing at the view that was
      // not found.
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.red_dot_view;
      ImageView redDotView = rootView.findViewById(id);
      if (redDotView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException.
      return new RecyclerviewItemHorizontalPost2Binding((ConstraintLayout) rootView, coverImage,
          redDotView, titleText);
    }
    // getResourceName converts the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
