/*
 * Shows the signed-in user's email, avatar and subscriptions, and lets the user cancel some
 * subscriptions. Each resume binds the profile and loads subscriptions: cached entitlements from
 * ContentCache are drawn at once, then a StoreApi request replaces both the list and the cache.
 * Each subscription becomes an inflated row with its name, its dates and a cancel button. A button
 * tap goes through SubscriptionClickListener to a confirm dialog, then through
 * CancelConfirmListener to cancelSubscription, which sends the cancel request and reloads the
 * list.
 */
package com.quarador.moneytabapp.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseUser;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.api.StoreApi;
import com.quarador.moneytabapp.binding.FragmentUserProfileBinding;
import com.quarador.moneytabapp.binding.ProfilePremiumLayoutBinding;
import com.quarador.moneytabapp.ui.base.BaseFragment;
import com.quarador.moneytabapp.ui.purchase.ProductsActivity;

import app.billing.Entitlements;
import app.billing.Subscription;

import common.data.auth.AuthHelper;
import app.data.image.ImageBinder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubscriptionsFragment extends BaseFragment {

  private FragmentUserProfileBinding binding;

  /**
   * Last body from the entitlements request; null until one arrives, or when the body was null.
   */
  private @Nullable Entitlements purchaseInfo;

  private HashMap<?, ?> viewCache;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = FragmentUserProfileBinding.inflate(inflater, container, false);
    return requireBinding().getRoot();
  }

  @Override public void onDestroyView() {
    binding = null;

    super.onDestroyView();

    clearViewCache();
  }

  @Override public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override public void onResume() {
    super.onResume();

    FirebaseUser user = AuthHelper.getCurrentUser();
    // Signed out: nothing is bound or loaded, and the screen keeps what it showed before.
    if (user != null) {
      bindProfile(user);

      loadPurchases(user);
    }
  }

  @Override public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // This button opens ProductsActivity.
    requireBinding().resetPasswordButton.setOnClickListener(button -> {
      Activity activity = getActivity();
      if (activity != null) {
        Intent intent = new Intent(getActivity(), ProductsActivity.class);
        activity.startActivity(intent);
      }
    });
  }

  private FragmentUserProfileBinding requireBinding() {
    Intrinsics.checkNotNull(binding);
    return binding;
  }

  private void bindProfile(FirebaseUser firebaseUser) {
    requireBinding().emailText.setText(firebaseUser.getEmail());

    // The default avatar is set first, so a user without a photo shows it.
    requireBinding().avatarImage.setImageResource(R.drawable.icon_person_default);

    Uri photoUrl = firebaseUser.getPhotoUrl();
    if (photoUrl != null) {
      ImageView avatarImage = requireBinding().avatarImage;
      ImageBinder.loadImage(avatarImage, photoUrl.toString());
    }
  }

  private void loadPurchases(FirebaseUser firebaseUser) {
    String email = firebaseUser.getEmail();
    // Without an email there is nothing to ask for, so neither the cache nor the request is used.
    if (email == null || email.length() == 0) {
      return;
    }

    Entitlements expiryIndex = ContentCache.Companion.getInstance().getExpiryIndex();
    // The cached result is drawn first, so the list shows while the request runs.
    if (expiryIndex != null) {
      renderSubscriptions(expiryIndex);
    }

    showLoadingDialog();

    Call<Entitlements> call = getStoreApi().getUserSubscriptions(
        ApiConfig.getFlavorName(),
        "moneytab1",
        email);
    call.enqueue(new Callback<Entitlements>() {
      @Override public void onResponse(@NotNull Call<Entitlements> call,
          @NotNull Response<Entitlements> response) {
        // Retrofit calls onResponse for error statuses too; then body() is null, and that null is
        // cached and renders an empty list.
        purchaseInfo = response.body();

        ContentCache.Companion.getInstance().setExpiryIndex(purchaseInfo);

        renderSubscriptions(purchaseInfo);

        dismissDialog();
      }

      @Override public void onFailure(@NotNull Call<Entitlements> call, @NotNull Throwable t) {
        dismissDialog();
        showAlertRes(R.string.failed_to_load_purchase_records);
      }
    });
  }

  private void renderSubscriptions(Entitlements purchaseInfo) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    LinearLayout insertParent = requireBinding().premiumLayout;
    // Clears earlier rows, so each render rebuilds the list instead of appending to it.
    insertParent.removeAllViewsInLayout();

    Entitlements purchaseInfo1 = purchaseInfo;
    if (purchaseInfo1 != null) {
      List<Subscription> subscriptions = purchaseInfo1.getSubscriptions();
      if (subscriptions != null) {
        List<Subscription> enumItems = subscriptions;
        for (Subscription item1 : enumItems) {
          ProfilePremiumLayoutBinding binding = ProfilePremiumLayoutBinding.inflate(inflater);
          TextView tv1 = binding.titleText;
          tv1.setText(item1.getName());

          tv1 = binding.expiryText;
          String fmt = "%s - %s";
          Object[] args = new Object[] {
              item1.getStartDateTimeString(),
              item1.getExpiryDateTimeString()
          };
          // Example: start "A" and expiry "B" give "A - B".
          tv1.setText(String.format(Locale.ENGLISH, fmt, args));

          binding.actionButton.setOnClickListener(
              new SubscriptionClickListener(item1, this, inflater, insertParent));

          ImageButton button2 = binding.actionButton;
          // Hidden by default; the listener set above can only fire when the next test makes the
          // button visible.
          button2.setVisibility(View.GONE);

          // All six conditions must hold, and && stops at the first false, so getTransaction() is
          // dereferenced only after its null check.
          if ("stripe".equals(item1.getPaymentType())
              && item1.getStripeSubscriptionId() != null
              && item1.isNotExpired()
              && item1.getTransaction() != null
              && item1.getTransaction().isSubscription()
              && !item1.getTransaction().isCancelled()) {
            button2 = binding.actionButton;
            button2.setVisibility(View.VISIBLE);
          }

          insertParent.addView(binding.getRoot());
        }
      }
    }
  }

  private void showCancelDialog(Subscription subscription) {
    // The signed-in email is the user id sent by the cancel request; without it, or without a
    // context, no dialog opens.
    String userId = AuthHelper.getEmail();
    if (userId != null) {
      Context context = getContext();
      if (context != null) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
            .setTitle("取消訂閱")
            .setMessage("確定要停止訂閱？")
            .setPositiveButton("停止訂閱", new CancelConfirmListener(userId, SubscriptionsFragment.this, subscription))
            .setNegativeButton("不，繼續", null)
            .create()
            .show();
      }
    }
  }

  private void cancelSubscription(String userId, Subscription subscription) {
    showLoadingDialog();

    String requestType;
    // Future subscriptions are cancelled as schedules, and current ones as subscriptions.
    if (subscription.isFuture()) {
      requestType = "subscription_schedule";
    } else {
      requestType = "subscription";
    }

    StoreApi api = getStoreApi();
    String serviceId = ApiConfig.getFlavorName();
    String subscriptionId = subscription.getStripeSubscriptionId();
    // Throws if the id is null; rows show the cancel button only when the id is set.
    Intrinsics.checkNotNull(subscriptionId);
    Call<ResponseBody> call = api.cancelSubscription(serviceId, userId, requestType, subscriptionId);
    call.enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(@NotNull Call<ResponseBody> call,
          @NotNull Response<ResponseBody> response) {
        // Runs for any HTTP status, since Retrofit reports error statuses here too.
        showAlert("已停止訂閱");

        FirebaseUser firebaseUser = AuthHelper.getCurrentUser();
        if (firebaseUser != null) {
          // Reloads so the list shows the cancelled state; dismissing the dialog is left to that
          // request.
          loadPurchases(firebaseUser);
        } else {
          dismissDialog();
        }
      }

      @Override public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
        dismissDialog();
        showAlertRes(R.string.failed_to_load_purchase_records);
      }
    });
  }

  /**
   * Static accessors used by the listener classes.
   */
  public static final void onCancelClicked(SubscriptionsFragment fragment, Subscription subscription) {
    fragment.showCancelDialog(subscription);
  }

  public static final void cancelSubscription(SubscriptionsFragment fragment, String userId,
      Subscription subscription) {
    fragment.cancelSubscription(userId, subscription);
  }
}
