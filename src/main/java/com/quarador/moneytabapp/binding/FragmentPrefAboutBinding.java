/*
 * Binds the about preference layout, a ScrollView root holding one TextView. inflate builds the
 * tree and bind looks up R.id.context, storing it as contextText.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class FragmentPrefAboutBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView contextText;

  private FragmentPrefAboutBinding(@NonNull ScrollView rootView,
      @NonNull TextView contextText) {
    this.rootView = rootView;
    this.contextText = contextText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrefAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pref_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrefAboutBinding bind(@NonNull View rootView) {
    // Lookup uses the context ID while the field is named contextText; a missing view throws with
    // that ID's resource name instead of yielding a binding with a null field.
    TextView contextText = rootView.findViewById(R.id.context);
    if (contextText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.context);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ScrollView only after the lookup, so a missing child is reported before
    // a wrong root type.
    return new FragmentPrefAboutBinding((ScrollView) rootView, contextText);
  }
}
