/*
 * Binds the image viewer fragment layout, a FrameLayout root holding the PhotoView that shows an
 * image. inflate builds the tree from R.layout.fragment_image_viewer and bind finds item_image,
 * throwing with its resource name if it is absent.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

import uk.co.senab.photoview.PhotoView;

public final class FragmentImageViewerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView itemImage;

  private FragmentImageViewerBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView itemImage) {
    this.rootView = rootView;
    this.itemImage = itemImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageViewerBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only hold item_image when the failure path reads it; the
    // labeled block has the same shape as the bindings with several views.
    int id;
    missingId: {
      id = R.id.item_image;
      PhotoView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      return new FragmentImageViewerBinding((FrameLayout) rootView, itemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
