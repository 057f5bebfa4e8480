/*
 * Binds the list_header_banner layout: a LinearLayout root holding a PageIndicatorView and a
 * ClickableViewPager. inflate creates the tree. bind finds the indicator first and the pager
 * second, throwing on the first one missing.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;
import com.quarador.widget.ClickableViewPager;
import com.rd.PageIndicatorView;

public final class ListHeaderBannerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ClickableViewPager viewPager;

  private ListHeaderBannerBinding(@NonNull LinearLayout rootView,
      @NonNull PageIndicatorView pageIndicator, @NonNull ClickableViewPager viewPager) {
    this.rootView = rootView;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attachToParent only controls the addView call below.
    View root = inflater.inflate(R.layout.list_header_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is written in camel case, unlike view_pager and the ids in the other bindings. The
      // layout must declare it with exactly this spelling for the lookup to succeed.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ClickableViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ListHeaderBannerBinding((LinearLayout) rootView, pageIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
