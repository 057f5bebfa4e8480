/*
 * Wraps a layout whose root is itself a RecyclerView, so rootView and recyclerView refer to the
 * same object. inflate builds it from R.layout.recyclerview_item_vertical_list and bind only
 * null-checks and casts the root.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemVerticalListBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerviewItemVerticalListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemVerticalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachment is left to the flag.
    View root = inflater.inflate(R.layout.recyclerview_item_vertical_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemVerticalListBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only explicit failure; a root that is not a
    // RecyclerView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new RecyclerviewItemVerticalListBinding((RecyclerView) rootView, recyclerView);
  }
}
