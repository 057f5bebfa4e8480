/*
 * Binds a programme row laid out in a ConstraintLayout with a cover image, details and title text
 * views, a LinearLayout gradient_view and a red_dot_view image. inflate builds the row from
 * R.layout.recyclerview_item_programme and passes it to bind, which resolves the five children in
 * order and returns a binding only when all are present.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemProgrammeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView detailsText;

  /**
   * gradientView is typed as a LinearLayout, so the view with this ID must be one or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout gradientView;

  @NonNull
  public final ImageView redDotView;

  @NonNull
  public final TextView titleText;

  private RecyclerviewItemProgrammeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImage, @NonNull TextView detailsText,
      @NonNull LinearLayout gradientView, @NonNull ImageView redDotView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.detailsText = detailsText;
    this.gradientView = gradientView;
    this.redDotView = redDotView;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemProgrammeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent because addView is called on it; with a
    // RecyclerView parent it stays false, since the list adds rows itself.
    View root = inflater.inflate(R.layout.recyclerview_item_programme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemProgrammeBinding bind(@NonNull View rootView) {
    // On a break, id holds the first missing ID; e.g. with cover_image and details_text present
    // but gradient_view absent, the message names gradient_view.
    int id;
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.details_text;
      TextView detailsText = rootView.findViewById(id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.gradient_view;
      LinearLayout gradientView = rootView.findViewById(id);
      if (gradientView == null) {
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

      return new RecyclerviewItemProgrammeBinding((ConstraintLayout) rootView, coverImage,
          detailsText, gradientView, redDotView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
