/*
 * Holds the FrameLayout root of the fragment_schedule layout and its single required
 * PinnedSectionListView. inflate creates the tree, and bind locates the list, throwing when it is
 * absent.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

public final class FragmentScheduleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PinnedSectionListView scheduleList;

  private FragmentScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull PinnedSectionListView scheduleList) {
    this.rootView = rootView;
    this.scheduleList = scheduleList;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true, the root is added to
    // parent afterwards, before bind runs.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.schedule_list;
      PinnedSectionListView scheduleList = rootView.findViewById(id);
      if (scheduleList == null) {
        break missingId;
      }

      return new FragmentScheduleBinding((FrameLayout) rootView, scheduleList);
    }
    // This line is reached only through the break, with id still holding schedule_list.
    // getResourceName turns that id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
