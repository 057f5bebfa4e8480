/*
 * Checks getPriceString: currency code, a space and the price rounded to two places, with "$" when
 * the currency is missing or empty.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import com.quarador.moneytabapp.ApiConfig;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    private static String price(String json) {
        return ApiConfig.createGson().fromJson(json, Plan.class).getPriceString();
    }

    @Test
    public void priceHasCurrencyAndTwoPlaces() {
        Locale locale = Locale.getDefault();
        // A German default locale would write 9,50; the expected 9.50 shows the price ignores the
        // default locale, and finally restores it for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("$ 9.50", price("{\"price\":9.5}"));
            assertEquals("$ 9.50", price("{\"price\":9.5,\"currency\":\"\"}"));
            assertEquals("EUR 5.00", price("{\"price\":4.999,\"currency\":\"EUR\"}"));
            assertEquals("HKD 0.12", price("{\"price\":0.123,\"currency\":\"HKD\"}"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
