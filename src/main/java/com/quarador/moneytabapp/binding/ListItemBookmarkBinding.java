/*
 * Binds the list_item_bookmark layout. Its FrameLayout root holds two RelativeLayouts,
 * view_background and view_foreground, plus a cover image, a delete icon and a title text. inflate
 * builds the tree. bind looks up the five children in a fixed order and either returns a binding
 * holding all of them or throws a NullPointerException naming the first one missing.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class ListItemBookmarkBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * All five child fields are final and non-null once construction succeeds, so callers need no
   * null checks on them.
   */
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout viewBackground;

  @NonNull
  public final RelativeLayout viewForeground;

  private ListItemBookmarkBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView coverImage, @NonNull ImageView deleteIcon,
      @NonNull TextView titleText, @NonNull RelativeLayout viewBackground,
      @NonNull RelativeLayout viewForeground) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.deleteIcon = deleteIcon;
    this.titleText = titleText;
    this.viewBackground = viewBackground;
    this.viewForeground = viewForeground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, parent is still used for layout parameters. The root is attached
    // only through addView, and only when requested.
    View root = inflater.inflate(R.layout.list_item_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBookmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides which error is reported. If cover_image and title_text are
      // both absent, the message names cover_image, because the block exits at the first failed
      // lookup.
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_background;
      RelativeLayout viewBackground = rootView.findViewById(id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_foreground;
      RelativeLayout viewForeground = rootView.findViewById(id);
      if (viewForeground == null) {
        break missingId;
      }

      return new ListItemBookmarkBinding((FrameLayout) rootView, coverImage, deleteIcon, titleText,
          viewBackground, viewForeground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
