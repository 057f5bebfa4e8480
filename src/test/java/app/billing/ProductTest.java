/*
 * Reads a two-product catalog with the app's Gson setup and checks how products match slugs and
 * how the catalog finds products and plans.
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
public class ProductTest {
    /**
     * Product 1 has a programme, a post and plans 11 and 12; product 2 has one programme with an
     * empty slug.
     */
    private final ProductCatalog catalog = ApiConfig.createGson().fromJson("{\"products\":["
            + "{\"id\":1,\"contents\":[{\"type\":\"programme\",\"slug\":\"weekend_reports\"},"
            + "{\"type\":\"post\",\"slug\":\"chart-basics\"}],\"plans\":[{\"id\":11},{\"id\":12}]},"
            + "{\"id\":2,\"contents\":[{\"type\":\"programme\",\"slug\":\"\"}]}]}", ProductCatalog.class);

    @Test
    public void slugsMatchByTypeWithDashesReadAsUnderscores() {
        Product product = catalog.getProduct(1);
        assertTrue(product.containsProgramme("weekend_reports"));
        // A dash in the query matches an underscore in the slug; the next check shows the reverse
        // does not.
        assertTrue(product.containsProgramme("weekend-reports"));
        assertFalse("underscores are not read as dashes", product.containsPost("chart_basics"));
        assertTrue(product.containsPost("chart-basics"));
        assertFalse("wrong type", product.containsPost("weekend_reports"));
        assertFalse("case counts", product.containsProgramme("Weekend_Reports"));
        assertFalse(product.containsProgramme(null));
        assertFalse("an empty query matches no empty slug", catalog.getProduct(2).containsProgramme(""));
    }

    @Test
    public void catalogFindsProductsAndPlans() {
        // getProducts filters by type and slug, so a programme's slug asked for as a post finds
        // nothing; unknown plan or product ids give null.
        assertEquals(1, catalog.getProducts("programme", "weekend-reports").size());
        assertTrue(catalog.getProducts("post", "weekend-reports").isEmpty());
        assertEquals(12, catalog.getProduct(1).getPlan(12).getId());
        assertNull(catalog.getProduct(1).getPlan(13));
        assertNull(catalog.getProduct(3));
    }
}
