/*
 * Binds the main workshop layout, a ConstraintLayout root holding a FrameLayout container and a
 * BottomNavigationViewEx bar. inflate creates the tree and passes its root to bind, which finds
 * container, then navigation, and throws on the first one missing.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.quarador.moneytabapp.R;

public final class ActivityMainWorkshopBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BottomNavigationViewEx navigation;

  private ActivityMainWorkshopBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull BottomNavigationViewEx navigation) {
    this.rootView = rootView;
    this.container = container;
    this.navigation = navigation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainWorkshopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWorkshopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value on the new root; a given parent still provides layout
    // parameters, and attachToParent must not be true without a parent because addView is then
    // called on it directly.
    View root = inflater.inflate(R.layout.activity_main_workshop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWorkshopBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here before searching so the failure path can report which view
    // was missing, e.g. navigation when container resolved.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationViewEx navigation = rootView.findViewById(id);
      if (navigation == null) {
        break missingId;
      }

      return new ActivityMainWorkshopBinding((ConstraintLayout) rootView, container, navigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
