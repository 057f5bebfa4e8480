/*
 * Hosts the Stripe checkout and reports its outcome to the caller as an activity result.
 * createForPlan builds the launch intent, carrying the plan's parent and own product codes, the
 * signed-in user's uid and email, the platform and a type. onCreate hands those extras unchanged
 * to a StripeCheckoutFragment. The fragment calls onStripeSuccess or onStripeCancelled, and each
 * one sets the result and finishes the activity.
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

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StripeActivity extends BaseActivity implements StripeCheckoutFragment.StripeCompletedListener {
    /**
     * Inflated lazily on the first getViewBinding call in onCreate, after the inflater is ready.
     */
    private final Lazy bindingHolder = LazyKt.lazy(new Function0<ActivityFragmentBinding>() {
        @Override
        @NotNull
        public final ActivityFragmentBinding invoke() {
            return ActivityFragmentBinding.inflate(getLayoutInflater());
        }
    });

    @NotNull
    public static final StripeActivity.StripeIntents companion = new StripeActivity.StripeIntents();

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
        // The checkout fragment is added only on first creation; after recreation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            FrameLayout container = this.getViewBinding().fragmentContainer;
            int containerId = container.getId();
            StripeCheckoutFragment.Companion factory = StripeCheckoutFragment.Companion;
            Intent intent = this.getIntent();
            Bundle extras = intent.getExtras();
            transaction.add(containerId, factory.newInstance(extras)).commit();
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // A close icon replaces the default Up arrow.
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onStripeCancelled() {
        // RESULT_CANCELED (0) with no data intent.
        this.setResult(0);
        this.finish();
    }

    @Override
    public void onStripeSuccess() {
        // RESULT_OK (-1) with an empty data intent. Unlike the PayPal flow, no payer id is
        // returned.
        this.setResult(-1, new Intent());
        this.finish();
    }

    public static final class StripeIntents {
        @NotNull
        public final Intent createForPlan(@Nullable Context context, @NotNull Plan plan, @Nullable String type) {
            // The plan's parent code is sent as the product code, and the plan's own code as the
            // plan.
            return this.buildIntent(context, plan.getParentCode(), plan.getProductCode(), type);
        }

        @NotNull
        public final Intent buildIntent(@Nullable Context context, @Nullable String productCode, @Nullable String planCode, @Nullable String type) {
            FirebaseUser user = AuthHelper.getCurrentUser();
            Intent intent = new Intent(context, StripeActivity.class).putExtra("PRODUCT", productCode).putExtra("PLAN", planCode);
            // Missing user data is sent as empty strings
            String email = "";
            String uid;
            // The uid falls back to "" when nobody is signed in or the user has no uid.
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
            // The email is "" unless a signed-in user has one. "TYPE" may be null.
            return withUid.putExtra("EMAIL", email).putExtra("PLATFORM", "android").putExtra("TYPE", type);
        }

        private StripeIntents() {
        }
    }
}
