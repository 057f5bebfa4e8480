/*
 * Binds the fragment_search layout: a LinearLayout root that holds a query EditText and an
 * included recycler-with-empty subtree. bind finds the text field, then the root of the included
 * subtree, and hands that subtree to FragmentRecyclerWithEmptyBinding.bind. One call therefore
 * gives access to the nested empty view, list and refresh container through recyclerWithEmpty.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class FragmentSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editQuery;

  /**
   * Nested binding for the included layout; its views are reached as
   * recyclerWithEmpty.recyclerView, recyclerWithEmpty.emptyView and so on.
   */
  @NonNull
  public final FragmentRecyclerWithEmptyBinding recyclerWithEmpty;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText editQuery,
      @NonNull FragmentRecyclerWithEmptyBinding recyclerWithEmpty) {
    this.rootView = rootView;
    this.editQuery = editQuery;
    this.recyclerWithEmpty = recyclerWithEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_query;
      EditText editQuery = rootView.findViewById(id);
      if (editQuery == null) {
        break missingId;
      }

      id = R.id.fragment_recycler_with_empty;
      View fragmentRecyclerWithEmpty = rootView.findViewById(id);
      if (fragmentRecyclerWithEmpty == null) {
        break missingId;
      }
      // The nested bind runs its own checks. A missing inner view throws from there, naming the
      // inner id, and the included root must be a FrameLayout.
      FragmentRecyclerWithEmptyBinding binding_fragmentRecyclerWithEmpty = FragmentRecyclerWithEmptyBinding.bind(fragmentRecyclerWithEmpty);

      return new FragmentSearchBinding((LinearLayout) rootView, editQuery,
          binding_fragmentRecyclerWithEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
