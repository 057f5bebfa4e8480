/*
 * Binds the post fragment layout and exposes its text, layout, scroll, tag and image views as
 * typed fields under a RelativeLayout root kept privately for getRoot. inflate builds the tree
 * from R.layout.fragment_post and passes its root to bind, which resolves ten child views in a
 * fixed order and constructs the binding only once every one of them has been found.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cunoraz.tagview.TagView;
import com.quarador.moneytabapp.R;

public final class FragmentPostBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authorTextView;

  @NonNull
  public final LinearLayout bodyLinearLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final FrameLayout fbFrameLayout;

  @NonNull
  public final FrameLayout fullScreenCustomLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView mainContent;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView topicImageView;

  /**
   * Private, so instances come only from bind, which passes nothing but views it actually found.
   */
  private FragmentPostBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView authorTextView, @NonNull LinearLayout bodyLinearLayout,
      @NonNull TextView dateTextView, @NonNull FrameLayout fbFrameLayout,
      @NonNull FrameLayout fullScreenCustomLayout, @NonNull LinearLayout linearLayout,
      @NonNull ScrollView mainContent, @NonNull TagView tagView, @NonNull TextView titleTextView,
      @NonNull ImageView topicImageView) {
    this.rootView = rootView;
    this.authorTextView = authorTextView;
    this.bodyLinearLayout = bodyLinearLayout;
    this.dateTextView = dateTextView;
    this.fbFrameLayout = fbFrameLayout;
    this.fullScreenCustomLayout = fullScreenCustomLayout;
    this.linearLayout = linearLayout;
    this.mainContent = mainContent;
    this.tagView = tagView;
    this.titleTextView = titleTextView;
    this.topicImageView = topicImageView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root itself; the parent, when present, only lends layout
    // parameters until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it names the first view that was
    // missing; if the author, body and date views resolve but fb_frame_layout does not, the
    // exception names fb_frame_layout and the remaining six views are never searched.
    int id;
    missingId: {
      id = R.id.author_text_view;
      TextView authorTextView = rootView.findViewById(id);
      if (authorTextView == null) {
        break missingId;
      }

      id = R.id.body_linear_layout;
      LinearLayout bodyLinearLayout = rootView.findViewById(id);
      if (bodyLinearLayout == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.fb_frame_layout;
      FrameLayout fbFrameLayout = rootView.findViewById(id);
      if (fbFrameLayout == null) {
        break missingId;
      }

      id = R.id.full_screen_custom_layout;
      FrameLayout fullScreenCustomLayout = rootView.findViewById(id);
      if (fullScreenCustomLayout == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      // mainContent must be a ScrollView; a view with this ID of another type fails at the
      // assignment with ClassCastException, not with the missing-view message.
      id = R.id.main_content;
      ScrollView mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.tag_view;
      TagView tagView = rootView.findViewById(id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topic_image_view;
      ImageView topicImageView = rootView.findViewById(id);
      if (topicImageView == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a RelativeLayout throws ClassCastException
      // even after all child lookups succeed.
      return new FragmentPostBinding((RelativeLayout) rootView, authorTextView, bodyLinearLayout,
          dateTextView, fbFrameLayout, fullScreenCustomLayout, linearLayout, mainContent, tagView,
          titleTextView, topicImageView);
    }
    // The message carries the full resource name of whichever ID was being searched when the block
    // broke off.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
