/*
 * Lets the signed-in user pick a product and one of its plans, then starts a PayPal checkout for
 * that pair. Each onResume clears both radio groups and reloads the catalog from the store API.
 * The response fills the product group, and checking a product refills the plan group from the
 * stored catalog. The submit button looks the chosen product and plan up in that same catalog and
 * launches PayPalActivity with request code 1000. When a checkout returns, onActivityResult asks
 * the host BaseActivity to fetch the user's subscriptions again.
 */
package com.quarador.moneytabapp.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentProductsBinding;
import com.quarador.moneytabapp.ui.base.BaseActivity;
import com.quarador.moneytabapp.ui.base.BaseFragment2;
import com.quarador.moneytabapp.ui.purchase.web.PayPalActivity;

import common.data.auth.AuthHelper;
import app.billing.Plan;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.common.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchaseFragment extends BaseFragment2 {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private FragmentProductsBinding binding;
    /**
     * Replaced by every successful load in loadProducts. The product listener and startPayment
     * both read it, so selections are always resolved against the latest response.
     */
    private ProductCatalog catalog;
    private HashMap<?, ?> viewCache;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned root view
        // itself.
        binding = FragmentProductsBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment from holding views that no longer exist;
        // getBinding fails fast after this point.
        binding = null;
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from checkout, so the lists reflect the
        // latest catalog.
        loadProducts();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleFromResource(R.string.title_premium_plans);
        String email = AuthHelper.getEmail();
        if (email != null) {
            // Locale.ROOT keeps the lowercasing independent of the device language.
            email = email.toLowerCase(Locale.ROOT);
        }

        RadioGroup productRadioGroup = getBinding().productRadioGroup;
        RadioGroup planRadioGroup = getBinding().planRadioGroup;
        TextView emailText = getBinding().emailText;
        emailText.setText("訂購電郵：" + (email != null ? email : "n/a"));

        // Selecting a product fills the plan group with that product's plans
        productRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(@Nullable RadioGroup group, int checkedId) {
                long productId = getCheckedTag(productRadioGroup, "請選擇要購買的產品。");
                // Old plan buttons are removed first; otherwise switching products would append
                // the new plans after the previous product's.
                planRadioGroup.removeAllViews();
                ProductCatalog productCatalog = PurchaseFragment.this.catalog;
                if (productCatalog != null) {
                    Product product = productCatalog.getProduct(productId);
                    if (product != null) {
                        Iterable<Plan> plans = product.getPlans();
                        if (plans != null) {
                            for (Plan plan : plans) {
                                // The label starts with a newline, so each plan button shows a
                                // blank line, then the plan name, then its price string.
                                String label = String.format(Locale.ENGLISH, "\n%s\n%s",
                                        plan.getName(), plan.getPriceString());
                                addRadioButton(planRadioGroup, plan.getId(), label);
                            }
                        }
                    }
                }
            }
        });
        // Checking a plan has no effect of its own; the plan choice is only read when submit is
        // pressed.
        planRadioGroup.setOnCheckedChangeListener(NoOpCheckedChangeListener.INSTANCE);
        getBinding().submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                long productId = getCheckedTag(productRadioGroup, "請選擇要購買的產品。");
                long planId = getCheckedTag(planRadioGroup, "請選擇要訂閱的時期。");
                // Checkout starts only when both groups yield an id other than -1. For example, a
                // checked product with no checked plan gives planId -1, so nothing happens.
                if (productId != -1L && planId != -1L) {
                    // Both ids are narrowed to int to match the catalog and product lookup
                    // parameters.
                    startPayment((int) productId, (int) planId);
                }
            }
        });
    }

    private final FragmentProductsBinding getBinding() {
        // Throws NullPointerException when called outside the view's lifetime, instead of
        // returning null.
        Intrinsics.checkNotNull(this.binding);
        return this.binding;
    }

    private final void startPayment(int productId, int planId) {
        FragmentActivity activity = getActivity();
        ProductCatalog productCatalog = this.catalog;
        // plan stays null when the catalog is not loaded yet, the product id is unknown, or the
        // product has no such plan; in each of these cases no checkout is launched.
        Plan plan = null;
        Product product;
        if (productCatalog != null) {
            product = productCatalog.getProduct(productId);
        } else {
            product = null;
        }
        if (product != null) {
            plan = product.getPlan(planId);
        }
        if (activity != null && plan != null) {
            Intent intent = PayPalActivity.companion.createForProduct(activity, product, plan);
            // Request code 1000 is matched in onActivityResult when the PayPal screen finishes.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity baseActivity;
        String email;
        switch (requestCode) {
            // 1000 is the PayPal checkout started by startPayment()
            case 1000:
                // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. PayPalActivity sends OK with
                // a payer id on completion and CANCELED when the user leaves.
                if (resultCode == -1) {
                    email = AuthHelper.getEmail();
                    if (email != null) {
                        baseActivity = getBaseActivity();
                        if (baseActivity != null) {
                            // Subscriptions are refetched only after a completed payment and only
                            // for a signed-in user.
                            baseActivity.fetchSubscriptions(email);
                        }
                    }
                } else if (resultCode == 0) {
                    Logger.log("User cancelled");
                }
                break;
            // Request 1001 is not started in this class. An OK result shows a processing notice,
            // but subscriptions are refetched whatever the result code.
            case 1001:
                if (resultCode == -1) {
                    showAlertWithTitle("付款成功", "系統正處理您的訂閱，可能需要數分鐘。");
                }
                email = AuthHelper.getEmail();
                if (email != null) {
                    baseActivity = getBaseActivity();
                    if (baseActivity != null) {
                        baseActivity.fetchSubscriptions(email);
                    }
                }
                break;
        }
    }

    private final void loadProducts() {
        // The progress dialog is dismissed in both callbacks, so it closes on success, on an HTTP
        // error and on a network failure.
        showDialogMessage("更新中");
        // Clearing before the request keeps repeated resumes from adding duplicate buttons.
        getBinding().productRadioGroup.removeAllViews();
        getBinding().planRadioGroup.removeAllViews();
        String email = AuthHelper.getEmail();
        // A signed-out user is sent as an empty email.
        String userEmail = email == null ? "" : email;
        getStoreApi().getStoreSubscriptions("moneytab1", userEmail).enqueue(new Callback<ProductCatalog>() {
            @Override
            public void onResponse(@NotNull Call<ProductCatalog> call, @NotNull Response<ProductCatalog> response) {
                Logger.log("onResponse");
                if (response.isSuccessful()) {
                    // The catalog is replaced even when the body is null, which then shows the
                    // no-products alert.
                    PurchaseFragment.this.catalog = response.body();
                    ProductCatalog productCatalog = PurchaseFragment.this.catalog;
                    List<Product> products;
                    if (productCatalog != null) {
                        products = productCatalog.getProducts();
                    } else {
                        products = null;
                    }
                    if (products != null && !products.isEmpty()) {
                        for (Product product : products) {
                            String label = String.format("%s\n%s", product.getName(), product.getDescriptions());
                            // Each product button shows its name on the first line and its
                            // descriptions below.
                            addRadioButton(getBinding().productRadioGroup, product.getId(), label);
                        }
                        // A single product is selected right away
                        if (products.size() == 1) {
                            // Checking the only button fires the product group's listener, which
                            // fills in that product's plans without a tap from the user.
                            View child = getBinding().productRadioGroup.getChildAt(0);
                            RadioButton button = child instanceof RadioButton ? (RadioButton) child : null;
                            if (button != null) {
                                button.setChecked(true);
                            }
                        }
                    } else {
                        showAlert("沒有可供選擇的產品。");
                    }
                } else {
                    // A non-2xx response keeps the previous catalog but leaves both groups empty.
                    showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
                }
                dismissDialog();
            }

            @Override
            public void onFailure(@NotNull Call<ProductCatalog> call, @NotNull Throwable t) {
                Logger.log("onFailure");
                showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
                dismissDialog();
            }
        });
    }

    @Override
    public void clearViewCache() {
        // viewCache is never assigned in this class, so this only clears it if it was set
        // elsewhere.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @NotNull
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
