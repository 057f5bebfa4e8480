/*
 * Robolectric test for the subscriptions screen. It signs a user in, serves the fixture site and
 * grants that email a subscription that ends 30 days from now. It then checks that the screen
 * lists the email and the product, that cancelling through the confirmation dialog makes the
 * screen reload with its cancel button gone, and that the other button starts ProductsActivity.
 */
package com.quarador.moneytabapp.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.quarador.moneytabapp.AppHost;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.purchase.ProductsActivity;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {
    @Test
    public void grantedSubscriptionIsListedAndCancelled() throws Exception {
        FirebaseAuth.getInstance().signIn("subscriber@example.org");
        // 30 * 86_400_000L is 2,592,000,000 ms, which is 30 days. The L suffix keeps the product a
        // long, because as an int it would exceed 2,147,483,647 and wrap around.
        AppHost.serve(new File("src/test/resources/site")).grant("subscriber@example.org", "premium_3pm", new Date(System.currentTimeMillis() + 30 * 86_400_000L));
        Activity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        assertTrue(AppHost.await(() -> AppHost.screen(activity).containsAll(List.of("subscriber@example.org", "Three PM Club"))));
        // Some text must have the form "something - something", with the separator between two
        // parts.
        assertTrue(AppHost.screen(activity).stream().anyMatch(text -> text.matches(".+ - .+")));
        View cancel = activity.findViewById(R.id.button2);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // The latest dialog is the cancel confirmation, and pressing its positive button sends the
        // cancel.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.await(() -> AppHost.dialogs().contains("已停止訂閱")));
        // After cancelling, the screen reloads, so button2 is looked up again and may briefly be
        // null. The cancelled subscription must leave it GONE.
        assertTrue("reloaded as cancelled", AppHost.await(() -> activity.findViewById(R.id.button2) != null && activity.findViewById(R.id.button2).getVisibility() == View.GONE));

        // The button with the id reset_password_button must start ProductsActivity.
        activity.findViewById(R.id.reset_password_button).performClick();
        assertEquals(ProductsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
