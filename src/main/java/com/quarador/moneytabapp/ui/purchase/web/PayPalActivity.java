/*
 * Hosts the PayPal web checkout and hands its outcome back to the caller as an activity result.
 * The static intent builders pack the product code, plan code and signed-in user's uid and email
 * into extras. onCreate passes those extras unchanged to a PayPalWebFragment. The fragment reports
 * back through onPayPalCompleted or onPayPalDone, and each one sets the result and finishes the
 * activity.
 */
package com.quarador.moneytabapp.ui.purchase.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.auth.FirebaseUser;
import com.quarador.moneytabapp.binding.ActivityFragmentBinding;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import common.data.auth.AuthHelper;
import app.billing.Plan;
import app.billing.Product;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PayPalActivity extends BaseActivity implements PayPalWebFragment.PayPalCompletedListener {
    /**
     * The binding is inflated on first use, which happens in onCreate, once the layout inflater is
     * available.
     */
    private final Lazy bindingHolder = LazyKt.lazy(new Function0<ActivityFragmentBinding>() {
        @Override
        @NotNull
        public final ActivityFragmentBinding invoke() {
            return ActivityFragmentBinding.inflate(getLayoutInflater());
        }
    });

    @NotNull
    public static final PayPalActivity.PayPalIntents companion = new PayPalActivity.PayPalIntents();

    private final ActivityFragmentBinding getViewBinding() {
        return (ActivityFragmentBinding) bindingHolder.getValue();
    }

    @NotNull
    public static final Intent createForPlan(@Nullable Context context, @NotNull Plan plan, @Nullable String type) {
        return companion.createForPlan(context, plan, type);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getViewBinding().getRoot());
        // On recreation the fragment manager restores the existing fragment, so it is only added
        // on first creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            FrameLayout container = this.getViewBinding().fragmentContainer;
            int containerId = container.getId();
            PayPalWebFragment.Companion factory = PayPalWebFragment.Companion;
            Intent intent = this.getIntent();
            Bundle extras = intent.getExtras();
            transaction.add(containerId, factory.newInstance(extras)).commit();
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // The Up button shows a close icon.
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onPayPalCompleted(@NotNull String payerId) {
        // The payer id travels under "pay_pal_payer_id" with RESULT_OK (-1). PurchaseFragment's
        // request 1000 handler only checks the result code.
        Intent data = new Intent();
        data.putExtra("pay_pal_payer_id", payerId);
        this.setResult(-1, data);
        this.finish();
    }

    @Override
    public void onPayPalDone() {
        // RESULT_CANCELED (0) with no data; the caller logs a cancellation.
        this.setResult(0);
        this.finish();
    }

    public static final class PayPalIntents {
        @NotNull
        public final Intent createForProduct(@Nullable Context context, @NotNull Product product, @NotNull Plan plan) {
            // A product checkout uses the product's code and the plan's code, always with type
            // "subscriptions".
            return this.buildIntent(context, product.getProductCode(), plan.getProductCode(), "subscriptions");
        }

        @NotNull
        public final Intent createForPlan(@Nullable Context context, @NotNull Plan plan, @Nullable String type) {
            // Only a plan is given here, so its parent code stands in as the product code and the
            // caller chooses the type.
            return this.buildIntent(context, plan.getParentCode(), plan.getProductCode(), type);
        }

        @NotNull
        public final Intent buildIntent(@Nullable Context context, @Nullable String productCode, @Nullable String planCode, @Nullable String type) {
            FirebaseUser user = AuthHelper.getCurrentUser();
            Intent intent = new Intent(context, PayPalActivity.class).putExtra("PRODUCT", productCode).putExtra("PLAN", planCode);
            // Missing user data is sent as empty strings
            String email = "";
            String uid;
            // The assignment inside the condition takes the uid only when a user exists and the
            // uid is non-null; any other case yields "".
            if (user == null || (uid = user.getUid()) == null) {
                uid = "";
            }
            Intent withUid = intent.putExtra("UID", uid);
            if (user != null) {
                String userEmail = user.getEmail();
                if (userEmail != null) {
                    email = userEmail;
                }
            }
            // "PLATFORM" is always "android". "TYPE" may be null, and is then put into the extras
            // as null.
            return withUid.putExtra("EMAIL", email).putExtra("PLATFORM", "android").putExtra("TYPE", type);
        }

        private PayPalIntents() {
        }
    }
}
