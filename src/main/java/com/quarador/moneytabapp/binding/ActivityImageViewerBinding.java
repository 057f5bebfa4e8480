/*
 * Binds the image viewer activity layout: inflate builds the tree from
 * R.layout.activity_image_viewer and bind resolves the next button, the previous button and the
 * ImageViewPager under the RelativeLayout root. bind looks the views up in a fixed order and stops
 * at the first one that is absent, so a returned binding always holds all three.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;
import com.quarador.widget.ImageViewPager;

public final class ActivityImageViewerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final ImageViewPager viewPager;

  private ActivityImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button nextButton, @NonNull Button previousButton,
      @NonNull ImageViewPager viewPager) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so the single error path after the labeled
    // block can name the view that was not found; for example, if btnImageNext exists but
    // btnImagePrevious does not, the message names btnImagePrevious and view_pager is never
    // searched.
    int id;
    missingId: {
      id = R.id.btnImageNext;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.btnImagePrevious;
      Button previousButton = rootView.findViewById(id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ImageViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views.
      return new ActivityImageViewerBinding((RelativeLayout) rootView, nextButton, previousButton,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
