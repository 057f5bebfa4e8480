/*
 * Looks up the six views of a schedule list item under a given root and keeps them as final
 * fields, failing at once if any is absent. bind is the only way in: it checks each ID in turn,
 * and the private constructor receives only views already found, so every public field is
 * non-null.
 */
package com.quarador.moneytabapp.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarador.moneytabapp.R;

/**
 * Binding for list_item_schedule. It has no inflate or getRoot, so an instance can only be created
 * from a view that already exists.
 */
public final class ListItemScheduleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scheduleAuthorLabel;

  @NonNull
  public final LinearLayout scheduleItem;

  @NonNull
  public final LinearLayout scheduleSection;

  @NonNull
  public final TextView scheduleSectionTitle;

  @NonNull
  public final TextView scheduleTimeLabel;

  @NonNull
  public final TextView scheduleTitleLabel;

  private ListItemScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView scheduleAuthorLabel, @NonNull LinearLayout scheduleItem,
      @NonNull LinearLayout scheduleSection, @NonNull TextView scheduleSectionTitle,
      @NonNull TextView scheduleTimeLabel, @NonNull TextView scheduleTitleLabel) {
    this.rootView = rootView;
    this.scheduleAuthorLabel = scheduleAuthorLabel;
    this.scheduleItem = scheduleItem;
    this.scheduleSection = scheduleSection;
    this.scheduleSectionTitle = scheduleSectionTitle;
    this.scheduleTimeLabel = scheduleTimeLabel;
    this.scheduleTitleLabel = scheduleTitleLabel;
  }

  /**
   * Returns a binding or throws; it never returns null. findViewById searches the root and all its
   * descendants, so the views may sit at any depth.
   */
  @NonNull
  public static ListItemScheduleBinding bind(@NonNull View rootView) {
    // Left unassigned here; every path to a break sets it first, which is what lets the throw
    // below read it.
    int id;
    // A break jumps past the return to the code after this block, so only a complete set of views
    // reaches the return.
    missingId: {
      // id is reassigned before each lookup, so the exception names the first missing ID.
      id = R.id.schedule_author_label;
      TextView scheduleAuthorLabel = rootView.findViewById(id);
      if (scheduleAuthorLabel == null) {
        break missingId;
      }

      id = R.id.schedule_item;
      LinearLayout scheduleItem = rootView.findViewById(id);
      if (scheduleItem == null) {
        break missingId;
      }

      id = R.id.schedule_section;
      LinearLayout scheduleSection = rootView.findViewById(id);
      if (scheduleSection == null) {
        break missingId;
      }

      id = R.id.schedule_section_title;
      TextView scheduleSectionTitle = rootView.findViewById(id);
      if (scheduleSectionTitle == null) {
        break missingId;
      }

      id = R.id.schedule_time_label;
      TextView scheduleTimeLabel = rootView.findViewById(id);
      if (scheduleTimeLabel == null) {
        break missingId;
      }

      id = R.id.schedule_title_label;
      TextView scheduleTitleLabel = rootView.findViewById(id);
      if (scheduleTitleLabel == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new ListItemScheduleBinding((LinearLayout) rootView, scheduleAuthorLabel, scheduleItem,
          scheduleSection, scheduleSectionTitle, scheduleTimeLabel, scheduleTitleLabel);
    }
    // getResourceName gives the full name in package:type/entry form, so the message names the
    // exact view, one ending in id/schedule_time_label, say.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
