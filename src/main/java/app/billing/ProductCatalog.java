/*
 * Holds the list of products and finds them either by id or by the content they cover. The
 * two-argument getProducts asks each product's contains method and collects every match.
 */
package app.billing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProductCatalog implements Serializable {

    private @Nullable List<Product> products;

    public ProductCatalog() {
    }

    /**
     * Linear search that returns the first product with an equal id, or null.
     */
    public final @Nullable Product getProduct(final long productId) {
        if (this.products != null) {
            for (Product next : this.products) {
                if (next.getId() == productId) {
                    return next;
                }
            }
        }
        return null;
    }

    public final @Nullable List<Product> getProducts() {
        return this.products;
    }

    /**
     * The arguments are type then slug, the reverse of Product.contains. Each call returns a new
     * list in catalog order, and that list is empty when nothing matches or products is null.
     */
    public final @NotNull List<Product> getProducts(final @NotNull String type, final @NotNull String slug) {
        List<Product> list = new ArrayList<Product>();
        if (this.products != null) {
            for (Product next : this.products) {
                if (next.contains(slug, type)) {
                    list.add(next);
                }
            }
        }
        return list;
    }
}
