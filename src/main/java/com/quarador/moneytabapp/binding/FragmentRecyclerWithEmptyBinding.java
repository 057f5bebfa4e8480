/*
 * Wraps the view tree of the fragment_recycler_with_empty layout in an object that holds its
 * FrameLayout root and three required children: an empty-state TextView, an EmptyRecyclerView and
 * a SwipeRefreshLayout. Callers either inflate the layout through inflate or pass an existing tree
 * to bind. Both paths end in bind, which looks up each child and throws at once if any is absent.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarador.moneytabapp.R;
import com.quarador.widget.EmptyRecyclerView;

public final class FragmentRecyclerWithEmptyBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentRecyclerWithEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emptyView, @NonNull EmptyRecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerWithEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters for the
    // root. The root is added to parent below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recycler_with_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerWithEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first view
    // that was not found. If both empty_view and recycler_view are absent, the message reports
    // empty_view.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      EmptyRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentRecyclerWithEmptyBinding((FrameLayout) rootView, emptyView, recyclerView,
          swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
