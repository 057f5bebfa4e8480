/*
 * Binds the recyclerview_item_horizontal_list layout: a LinearLayout root holding a header
 * LinearLayout, a title TextView, a more Button and a plain RecyclerView. inflate produces the
 * tree, and bind resolves the four views in order. bind returns a binding only when all four are
 * found and otherwise throws a NullPointerException naming the first missing id.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemHorizontalListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final LinearLayout header;

  /**
   * Typed as the library RecyclerView, whereas FragmentRecyclerWithEmptyBinding binds the same
   * recycler_view id as an EmptyRecyclerView. Each lookup is scoped to its own root, so the shared
   * id does not conflict.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  private RecyclerviewItemHorizontalListBinding(@NonNull LinearLayout rootView,
      @NonNull Button moreButton, @NonNull LinearLayout header,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.header = header;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemHorizontalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the root; addView below attaches it,
    // and only when asked.
    View root = inflater.inflate(R.layout.recyclerview_item_horizontal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemHorizontalListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order, so if button_more and header are both missing, the error names
      // button_more.
      id = R.id.button_more;
      Button moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new RecyclerviewItemHorizontalListBinding((LinearLayout) rootView, moreButton, header,
          recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
