/*
 * Builds Entitlements from JSON with the app's Gson setup and checks which programmes and posts
 * they unlock. A slug is unlocked only by an unexpired subscription whose content has the same
 * type, with a dash in the query read as an underscore; one active subscription is enough even
 * beside an expired copy. Product codes for productExpiry match regardless of case.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.moneytabapp.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitlementsTest {
    /**
     * Dates far in the future and past, so the results do not depend on the day the test runs.
     */
    static final String ACTIVE = "2999-01-01T00:00:00Z";
    static final String EXPIRED = "2000-01-01T00:00:00Z";

    /**
     * Builds one subscription with a single content entry by joining text, so the arguments must
     * not contain quotes.
     */
    static String subscription(String code, String expiry, String type, String slug) {
        return "{\"expiry_time\":\"" + expiry + "\",\"product\":{\"product_code\":\"" + code
                + "\",\"contents\":[{\"type\":\"" + type + "\",\"slug\":\"" + slug + "\"}]}}";
    }

    /**
     * Wraps the subscriptions in the top-level subscriptions array that Entitlements is read from.
     */
    static Entitlements entitlements(String... subscriptions) {
        String json = "{\"subscriptions\":[" + String.join(",", subscriptions) + "]}";
        return ApiConfig.createGson().fromJson(json, Entitlements.class);
    }

    @Test
    public void unlocksOnlyWhatAnActiveSubscriptionCovers() {
        Entitlements entitlements = entitlements(
                subscription("gold", ACTIVE, "programme", "3pm_premium"),
                subscription("workshop", ACTIVE, "post", "how-to-trade"));
        assertTrue(entitlements.unlockProgramme("3pm-premium"));
        assertFalse(entitlements.unlockProgramme("6pm-premium"));
        assertTrue(entitlements.unlockPost("how-to-trade"));
        assertFalse("a programme slug is no post", entitlements.unlockPost("3pm_premium"));
        assertFalse(new Entitlements().unlockProgramme("3pm_premium"));
    }

    @Test
    public void expiredSubscriptionsUnlockNothing() {
        Entitlements expired = entitlements(subscription("gold", EXPIRED, "programme", "3pm_premium"));
        assertFalse(expired.unlockProgramme("3pm_premium"));
        assertFalse(expired.containsProgramme("3pm_premium"));

        Entitlements renewed = entitlements(
                subscription("gold", EXPIRED, "programme", "3pm_premium"),
                subscription("gold", ACTIVE, "programme", "3pm_premium"));
        assertTrue(renewed.unlockProgramme("3pm_premium"));
    }

    @Test
    public void containsProgrammeAndExpiryFollowTheMatchingSubscription() {
        Entitlements entitlements = entitlements(subscription("Gold_Plan", ACTIVE, "programme", "3pm_premium"));
        assertTrue(entitlements.containsProgramme("3pm_premium"));
        assertFalse(entitlements.containsProgramme("9pm_premium"));
        // Product code "Gold_Plan" is found under "gold_plan"; unknown and empty codes give null.
        assertEquals(2999, entitlements.productExpiry("gold_plan").getYear());
        assertNull(entitlements.productExpiry("silver"));
        assertNull(entitlements.productExpiry(""));
    }
}
