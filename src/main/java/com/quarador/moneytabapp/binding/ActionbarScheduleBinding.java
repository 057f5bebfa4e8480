/*
 * Wraps the action bar schedule layout so callers get its views as typed fields: inflate builds
 * the tree from R.layout.actionbar_schedule and hands the root to bind, which casts the root and
 * looks up the indicator once. The root does double duty, so rootView and scheduleLayout point at
 * the same RelativeLayout.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActionbarScheduleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout scheduleLayout;

  @NonNull
  public final MagicIndicator scheduleIndicator;

  private ActionbarScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout scheduleLayout, @NonNull MagicIndicator scheduleIndicator) {
    this.rootView = rootView;
    this.scheduleLayout = scheduleLayout;
    this.scheduleIndicator = scheduleIndicator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent, while a non-null
    // parent still supplies its layout parameters; attaching, if asked, is done next.
    View root = inflater.inflate(R.layout.actionbar_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarScheduleBinding bind(@NonNull View rootView) {
    RelativeLayout scheduleLayout = (RelativeLayout) rootView;

    MagicIndicator scheduleIndicator = rootView.findViewById(R.id.schedule_indicator);
    // A missing indicator fails at once with the ID's resource name in the message, rather than
    // leaving a null field behind.
    if (scheduleIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.schedule_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActionbarScheduleBinding((RelativeLayout) rootView, scheduleLayout, scheduleIndicator);
  }
}
