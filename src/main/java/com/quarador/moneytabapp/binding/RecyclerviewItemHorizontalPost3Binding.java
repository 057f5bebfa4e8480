/*
 * Gives typed access to the cover image, red dot and title of a horizontal post item. inflate
 * creates the layout and hands its root to bind, which finds the three views and wraps them;
 * getRoot returns that root.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarador.moneytabapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the views of the recyclerview_item_horizontal_post_3 layout.
 */
public final class RecyclerviewItemHorizontalPost3Binding {
  @NotNull
  private final ConstraintLayout rootView;

  @NotNull
  public final ImageView coverImage;

  @NotNull
  public final ImageView redDotView;

  @NotNull
  public final TextView titleText;

  private RecyclerviewItemHorizontalPost3Binding(@NotNull ConstraintLayout rootView,
      @NotNull ImageView coverImage, @NotNull ImageView redDotView, @NotNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.redDotView = redDotView;
    this.titleText = titleText;
  }

  @NotNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true the parent must not be null, since the view is then added to it here;
   * with false the caller attaches the root itself, as a RecyclerView adapter must.
   */
  @NotNull
  public static RecyclerviewItemHorizontalPost3Binding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root, which bind()
    // needs. With true the parent would come back instead.
    View root = inflater.inflate(R.layout.recyclerview_item_horizontal_post_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a full binding or throws NullPointerException naming the first absent view; the views
   * may be anywhere under the root, as findViewById searches all descendants.
   */
  @NotNull
  public static RecyclerviewItemHorizontalPost3Binding bind(@NotNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so the first missing view breaks out with
    // that ID for the error. The order of the checks is cover_image, red_dot_view, title_text.
    missingId: {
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

      // Assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new RecyclerviewItemHorizontalPost3Binding((ConstraintLayout) rootView, coverImage, redDotView,
          titleText);
    }
    // id still holds the ID whose lookup failed, because each break comes right after it was set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
