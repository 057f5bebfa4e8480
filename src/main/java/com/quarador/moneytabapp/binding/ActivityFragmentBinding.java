/*
 * Gives typed access to the activity_fragment layout, whose root FrameLayout is itself the
 * fragment container, so rootView and fragmentContainer hold the same object. inflate creates the
 * tree and defers to bind, which only checks for null and casts.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class ActivityFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching, so the root is built without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed here; the cast throws ClassCastException if the root is not a
    // FrameLayout.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivityFragmentBinding((FrameLayout) rootView, fragmentContainer);
  }
}
