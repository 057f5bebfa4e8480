/*
 * Binds one post row for a RecyclerView: a LinearLayout root with a cover image and text views for
 * title, programme, episode and content. inflate builds the row from
 * R.layout.recyclerview_item_post_1 and bind resolves the five children once, so holding the
 * binding avoids repeating findViewById for every use of those views.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemPost1Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView episodeText;

  @NonNull
  public final TextView programmeText;

  @NonNull
  public final TextView titleText;

  private RecyclerviewItemPost1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView contentText, @NonNull ImageView coverImage,
      @NonNull TextView episodeText, @NonNull TextView programmeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.coverImage = coverImage;
    this.episodeText = episodeText;
    this.programmeText = programmeText;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemPost1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When the parent is a RecyclerView, leave attachToParent false: the RecyclerView adds item
    // views itself, and a view added here would already have a parent.
    View root = inflater.inflate(R.layout.recyclerview_item_post_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemPost1Binding bind(@NonNull View rootView) {
    // Children are searched in the order content, cover, episode, programme, title; the first null
    // ends the block with id still set to that view's ID for the error message.
    int id;
    missingId: {
      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.episode_text;
      TextView episodeText = rootView.findViewById(id);
      if (episodeText == null) {
        break missingId;
      }

      id = R.id.programme_text;
      TextView programmeText = rootView.findViewById(id);
      if (programmeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after every child was found.
      return new RecyclerviewItemPost1Binding((LinearLayout) rootView, contentText, coverImage,
          episodeText, programmeText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
