/*
 * Binds another post row, a RelativeLayout holding a cover image, a text view with ID
 * programme_episode_text and a title. inflate builds it from R.layout.recyclerview_item_post_3 and
 * bind finds the three children in order, throwing with the resource name of the first one
 * missing.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class RecyclerviewItemPost3Binding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView programmeEpisodeText;

  @NonNull
  public final TextView titleText;

  private RecyclerviewItemPost3Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView coverImage, @NonNull TextView programmeEpisodeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.programmeEpisodeText = programmeEpisodeText;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemPost3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row root; the parent only lends layout parameters
    // unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.recyclerview_item_post_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemPost3Binding bind(@NonNull View rootView) {
    // Tracks the ID under search, so a row whose layout lacks title_text fails with that name
    // after cover_image and programme_episode_text were found.
    int id;
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.programme_episode_text;
      TextView programmeEpisodeText = rootView.findViewById(id);
      if (programmeEpisodeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views.
      return new RecyclerviewItemPost3Binding((RelativeLayout) rootView, coverImage,
          programmeEpisodeText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
