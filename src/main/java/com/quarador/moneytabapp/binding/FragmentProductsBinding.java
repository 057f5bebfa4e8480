/*
 * Binds the products form under a ScrollView root: two TextViews for email and full name, two
 * radio groups for plan and product, and a submit button. inflate creates the tree from
 * R.layout.fragment_products and bind resolves the five children in order, building the binding
 * only when each one exists.
 */
package com.quarador.moneytabapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarador.moneytabapp.R;

public final class FragmentProductsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView fullNameText;

  @NonNull
  public final RadioGroup planRadioGroup;

  @NonNull
  public final RadioGroup productRadioGroup;

  @NonNull
  public final Button submitButton;

  private FragmentProductsBinding(@NonNull ScrollView rootView,
      @NonNull TextView emailText, @NonNull TextView fullNameText,
      @NonNull RadioGroup planRadioGroup, @NonNull RadioGroup productRadioGroup,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.fullNameText = fullNameText;
    this.planRadioGroup = planRadioGroup;
    this.productRadioGroup = productRadioGroup;
    this.submitButton = submitButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent; the view is inflated detached and then added, so
   * the returned binding always wraps the new root, not the parent.
   */
  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; if email_text and full_name_text are found but plan_radio_group
    // is not, the break leaves id at plan_radio_group and the exception names it.
    int id;
    missingId: {
      id = R.id.email_text;
      TextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.full_name_text;
      TextView fullNameText = rootView.findViewById(id);
      if (fullNameText == null) {
        break missingId;
      }

      id = R.id.plan_radio_group;
      RadioGroup planRadioGroup = rootView.findViewById(id);
      if (planRadioGroup == null) {
        break missingId;
      }

      id = R.id.product_radio_group;
      RadioGroup productRadioGroup = rootView.findViewById(id);
      if (productRadioGroup == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // All five references are non-null here, matching the @NonNull fields.
      return new FragmentProductsBinding((ScrollView) rootView, emailText, fullNameText,
          planRadioGroup, productRadioGroup, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
