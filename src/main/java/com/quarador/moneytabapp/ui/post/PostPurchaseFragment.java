/*
 * Shows a post whose paid body stays hidden until the cached entitlements unlock its slug. Once
 * the base class has parsed the content, a locked paid post gets a purchase panel. The panel's
 * plans come from a store API call that flattens each product's plans into one list. Choosing a
 * plan starts Stripe checkout, but only for a logged-in user. The plans and purchaseView fields
 * are shared between the network callback and the view-building methods.
 */
package com.quarador.moneytabapp.ui.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.purchase.web.StripeActivity;

import common.data.auth.AuthHelper;
import app.data.model.Post;
import app.billing.Entitlements;
import app.billing.Plan;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.common.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PostPurchaseFragment extends PostDetailFragment {
    private List<Plan> plans;
    private View purchaseView;

    /**
     * False when the post or its slug is missing, or when no entitlements index is cached yet, so
     * such posts are treated as locked.
     */
    private boolean hasUnlockedPost() {
        String postSlug = getPostSlug();
        if (postSlug == null) {
            return false;
        }
        return isPostUnlocked(postSlug);
    }

    private boolean isPostUnlocked(String postSlug) {
        Entitlements index = ContentCache.getInstance().getProductIndex();
        if (index != null) {
            return index.unlockPost(postSlug);
        }
        return false;
    }

    /**
     * Without a current user it only shows an alert. With one, it opens the Stripe screen for the
     * plan under request code 1000. Nothing happens if the fragment is detached or the plan is
     * null.
     */
    private void startCheckout(Plan plan) {
        if (AuthHelper.getCurrentUser() == null) {
            showAlert("請先登入或註冊");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && plan != null) {
            startActivityForResult(StripeActivity.createForPlan(activity, plan, "workshops"), 1000);
        }
    }

    private void onLoginClicked(View v) {
        startLoginFlow();
    }

    private String getPostSlug() {
        Post post = this.post;
        if (post != null) {
            return post.getSlug();
        }
        return null;
    }

    private void loadPlans(boolean silent) {
        String postSlug = getPostSlug();
        if (postSlug != null) {
            loadProducts(postSlug, silent);
        }
    }

    /**
     * When silent is true, the loading dialog and the no-products alert are skipped. Failure
     * alerts are shown either way. A missing email is sent as an empty string, so the request is
     * still made for logged-out users.
     */
    private void loadProducts(final String slug, final boolean silent) {
        if (!silent) {
            showDialogMessage("讀取中");
        }
        String token = AuthHelper.getEmail();
        if (token == null) {
            token = "";
        }
        getStoreApi().getWorkshops("moneytab1", token).enqueue(new Callback<ProductCatalog>() {
            @Override
            public void onResponse(Call<ProductCatalog> call, Response<ProductCatalog> r) {
                Logger.log("onResponse");
                List<Product> list = null;
                if (r.isSuccessful()) {
                    ProductCatalog result = r.body();
                    if (result != null) {
                        list = result.getProducts("post", slug);
                    }
                    // The list is rebuilt on every successful response. Each non-null plan is
                    // tagged with its product's code, so two products holding one and two plans
                    // give three plan rows.
                    PostPurchaseFragment.this.plans = new ArrayList<>();
                    if (list != null) {
                        for (Product product : list) {
                            List<Plan> planList = product.getPlans();
                            if (planList != null) {
                                for (Plan plan : planList) {
                                    if (plan != null) {
                                        plan.setParentCode(product.getProductCode());
                                        PostPurchaseFragment.this.plans.add(plan);
                                    }
                                }
                            }
                        }
                    }
                    // When plans are found, the method returns early after populating them, so
                    // onLoadFinished is skipped on this path only.
                    if (PostPurchaseFragment.this.plans.size() > 0) {
                        PostPurchaseFragment.this.populatePlans();
                        PostPurchaseFragment.this.dismissDialog();
                        return;
                    } else if (!silent) {
                        PostPurchaseFragment.this.showAlert("沒有可供選擇的產品。");
                    }
                } else {
                    PostPurchaseFragment.this.showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
                }
                PostPurchaseFragment.this.onLoadFinished();
                PostPurchaseFragment.this.dismissDialog();
            }

            @Override
            public void onFailure(Call<ProductCatalog> call, Throwable t) {
                Logger.log("onFailure");
                PostPurchaseFragment.this.showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
                PostPurchaseFragment.this.onLoadFinished();
                PostPurchaseFragment.this.dismissDialog();
            }
        });
    }

    private void onLoadFinished() {
    }

    private void onPlanClicked(Plan plan, View v) {
        startCheckout(plan);
    }

    /**
     * Does nothing unless an inflater and the purchase panel from addPurchaseView exist. It adds
     * one row per plan to that panel, each with the plan name and a button labelled with the price
     * that starts checkout for that plan. A row is skipped if its layout lacks the content text or
     * the button.
     */
    private void populatePlans() {
        LayoutInflater inflater = getLayoutInflaterOrNull();
        if (inflater != null && this.purchaseView != null) {
            TextView termsView = (TextView) this.purchaseView.findViewById(R.id.purchase_terms);
            if (termsView != null) {
                termsView.setText(R.string.purchase_terms_workshop);
            }
            LinearLayout linearLayout = (LinearLayout) this.purchaseView.findViewById(R.id.plans_linear);
            if (linearLayout != null) {
                for (final Plan plan : this.plans) {
                    View planView = inflater.inflate(R.layout.widget_post_purchase_plan, linearLayout, false);
                    if (!(planView == null || plan == null)) {
                        TextView contentView = (TextView) planView.findViewById(R.id.purchase_content);
                        Button button = (Button) planView.findViewById(R.id.purchase_button);
                        if (!(contentView == null || button == null)) {
                            contentView.setText(plan.getName());
                            button.setText(plan.getPriceString());
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    PostPurchaseFragment.this.onPlanClicked(plan, v);
                                }
                            });
                            linearLayout.addView(planView);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getContentHtml(Post post) {
        if (post != null) {
            // A paid post shows its paid body only when unlocked. A paid locked post, and every
            // unpaid post, shows the free body.
            return (!post.isPaidContent() || !hasUnlockedPost()) ? post.freeContent() : post.paidContent();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Content loads here only when a post object is already set; a fragment built from an id
        // alone skips this call.
        if (this.post != null) {
            loadContent();
        }
    }

    @Override
    protected void onContentParsed() {
        Post post = this.post;
        // The purchase panel and plan loading happen only for a paid post that is still locked,
        // after parsing, so the panel is appended below the parsed content.
        if (post != null && post.isPaidContent() && !hasUnlockedPost()) {
            addPurchaseView();
            loadPlans(true);
        }
    }

    /**
     * Any earlier panel is removed first, so repeated parses leave one panel, and each plan list
     * fills a freshly inflated layout.
     */
    private void addPurchaseView() {
        View view = this.purchaseView;
        if (view != null) {
            this.binding.linearLayout.removeView(view);
        }
        LayoutInflater inflater = getLayoutInflaterOrNull();
        if (inflater != null) {
            this.purchaseView = inflater.inflate(R.layout.widget_post_purchase, this.binding.linearLayout, false);
            if (this.post != null) {
                ((TextView) this.purchaseView.findViewById(R.id.plans_title)).setText(String.format("訂閱《%s》", this.post.getTitle()));
            }
            this.purchaseView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    PostPurchaseFragment.this.onLoginClicked(view2);
                }
            });
            this.binding.linearLayout.addView(this.purchaseView);
        }
    }

    /**
     * Stores both the serialized post and its id, while newInstanceById stores only the id.
     */
    public static PostPurchaseFragment newInstance(Post post) {
        PostPurchaseFragment frag = new PostPurchaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST", post);
        args.putLong("POST_ID", post.getId());
        frag.setArguments(args);
        return frag;
    }

    public static PostPurchaseFragment newInstanceById(long postId) {
        PostPurchaseFragment frag = new PostPurchaseFragment();
        Bundle args = new Bundle();
        args.putLong("POST_ID", postId);
        frag.setArguments(args);
        return frag;
    }
}
