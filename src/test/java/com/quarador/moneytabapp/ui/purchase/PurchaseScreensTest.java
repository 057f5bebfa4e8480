/*
 * Robolectric tests for buying: choosing a product and plan to launch PayPal, the PayPal and
 * Stripe web checkouts finishing with a result, and the payment screen showing the plan it is
 * given. Before each test, serve sets up the fixture site, signs a buyer in and sets the cached
 * product index to null. The first test can then only see a non-null index after the entitlements
 * are fetched again. The checkout and visit helpers stand in for a real browser: they build the
 * checkout intent and hand URLs straight to the activity's WebViewClient.
 */
package com.quarador.moneytabapp.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.billing.Plan;

import com.google.firebase.auth.FirebaseAuth;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.purchase.web.PayPalActivity;
import com.quarador.moneytabapp.ui.purchase.stripe.PaymentActivity;
import com.quarador.moneytabapp.ui.purchase.web.StripeActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
    @Before
    public void serve() throws Exception {
        AppHost.serve(new File("src/test/resources/site"));
        FirebaseAuth.getInstance().signIn("Buyer@Example.org");
        // The null set here is the baseline that the check after the PayPal result depends on.
        ContentCache.getInstance().setProductIndex(null);
    }

    @Test
    public void productsAndPlansStartPayPal() {
        Activity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // The product label only has to start with "Three PM Club", because the label may carry
        // more text after the name.
        assertTrue(AppHost.await(() -> AppHost.screen(activity).stream().anyMatch(text -> text.startsWith("Three PM Club"))));
        RadioGroup products = activity.findViewById(R.id.product_radio_group);
        RadioGroup plans = activity.findViewById(R.id.plan_radio_group);
        // Both groups are cleared so that submitting takes the no-selection path. That path must
        // show the "choose a product" dialog and start no activity.
        products.clearCheck();
        plans.clearCheck();
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.dialogs().contains("請選擇要購買的產品。"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((RadioButton) products.getChildAt(0)).setChecked(true);
        // Checking a product fills the plan group. The fixture gives the first product two plans,
        // and the group is filled later, so the count is awaited.
        assertTrue(AppHost.await(() -> plans.getChildCount() == 2));
        ((RadioButton) plans.getChildAt(1)).setChecked(true);
        activity.findViewById(R.id.submit_button).performClick();
        // The screen must start PayPal for a result; a plain startActivity would not show up here,
        // and receiveResult below would have nothing to answer.
        Intent payPal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayPalActivity.class.getName(), payPal.getComponent().getClassName());
        assertEquals("premium_3pm", payPal.getStringExtra("PRODUCT"));
        // Plan index 1, which was checked above, is the yearly plan.
        assertEquals("premium_3pm_yearly", payPal.getStringExtra("PLAN"));

        // Sending RESULT_OK back to the products screen must make it fetch the entitlements again,
        // which refills the product index.
        shadowOf(activity).receiveResult(payPal, Activity.RESULT_OK, new Intent());
        assertTrue("entitlements fetched again", AppHost.await(() -> ContentCache.getInstance().getProductIndex() != null));
    }

    /**
     * Both web checkout activities are built from these extras. TYPE, PRODUCT and PLAN appear in
     * the PayPal URL path in that order, giving
     * ".../create/subscriptions/premium_3pm/premium_3pm_monthly".
     */
    private static Intent checkout(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("PRODUCT", "premium_3pm")
                .putExtra("PLAN", "premium_3pm_monthly").putExtra("EMAIL", "buyer@example.org").putExtra("UID", "u1").putExtra("TYPE", "subscriptions");
    }

    /**
     * Robolectric's WebView loads nothing, so each page change is simulated by calling the
     * activity's own WebViewClient with the URL. The boolean it returns is ignored.
     */
    private static void visit(Activity activity, String url) {
        WebView web = activity.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void payPalEndsOkOnSuccessAndCancelledOnTheSite() {
        Activity paying = Robolectric.buildActivity(PayPalActivity.class, checkout(PayPalActivity.class)).setup().get();
        WebView web = paying.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/api/paypal/live/create/subscriptions/premium_3pm/premium_3pm_monthly"));
        // This earlier URL carries token=EC-42, and the activity must keep that token until the
        // success URL arrives, as the check on pay_pal_payer_id below shows.
        visit(paying, "https://www.paypal.example/checkout?token=EC-42");
        visit(paying, "https://backend.example/payment-success");
        assertTrue(paying.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paying).getResultCode());
        assertEquals("EC-42", shadowOf(paying).getResultIntent().getStringExtra("pay_pal_payer_id"));

        Activity leaving = Robolectric.buildActivity(PayPalActivity.class, checkout(PayPalActivity.class)).setup().get();
        // Moving to a site other than the checkout pages must end the activity with
        // RESULT_CANCELED.
        visit(leaving, "https://www.budgetapp.example/");
        assertTrue(leaving.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).getResultCode());
    }

    @Test
    public void stripeLoadsItsCheckoutPage() {
        Activity paying = Robolectric.buildActivity(StripeActivity.class, checkout(StripeActivity.class)).setup().get();
        WebView web = paying.findViewById(R.id.web_view);
        // The checkout URL is awaited because it is loaded only after a checkout session exists.
        // It must end in test mode with "cs_" followed by digits.
        assertTrue(AppHost.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches(".*/api/stripe/show_checkout/test/cs_\\d+"));
        // Swapping show_checkout for payment-success keeps the host and session id, giving for
        // example ".../api/stripe/payment-success/test/cs_123", which must finish the activity
        // with RESULT_OK.
        visit(paying, shadowOf(web).getLastLoadedUrl().replace("show_checkout", "payment-success"));
        assertEquals(Activity.RESULT_OK, shadowOf(paying).getResultCode());
    }

    @Test
    public void paymentShowsThePlanItIsGiven() {
        // A Plan with price 98 and currency HKD must be shown as "Monthly  HKD 98.00": two spaces
        // after the name and the price with two decimals.
        Plan plan = ApiConfig.createGson().fromJson("{\"name\":\"Monthly\",\"price\":98,\"currency\":\"HKD\"}", Plan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("PLAN", plan);
        Activity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertTrue(AppHost.screen(activity).toString(), AppHost.screen(activity).contains("Monthly  HKD 98.00"));
    }
}
