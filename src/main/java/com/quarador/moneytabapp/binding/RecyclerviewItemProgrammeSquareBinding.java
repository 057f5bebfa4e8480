/*
 * Binds a square programme tile: a ConstraintLayout root with one ImageView. inflate creates the
 * tile from R.layout.recyclerview_item_programme_square and bind resolves square_image, throwing
 * with its resource name when it is absent.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemProgrammeSquareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView squareImage;

  private RecyclerviewItemProgrammeSquareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView squareImage) {
    this.rootView = rootView;
    this.squareImage = squareImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemProgrammeSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the tile itself; the parent, if given, supplies
    // layout parameters and is added to only when attachToParent is true.
    View root = inflater.inflate(R.layout.recyclerview_item_programme_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemProgrammeSquareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.square_image;
      ImageView squareImage = rootView.findViewById(id);
      if (squareImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails this cast.
      return new RecyclerviewItemProgrammeSquareBinding((ConstraintLayout) rootView, squareImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
