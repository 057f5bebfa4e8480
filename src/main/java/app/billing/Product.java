/*
 * Describes a product: its plans, plus content terms that decide which slugs it covers. contains
 * checks a slug against terms of one type, and containsPost and containsProgramme fix that type
 * for Subscription and ProductCatalog to use. getPlan looks up a plan by id.
 */
package app.billing;

import android.text.TextUtils;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Product implements Serializable {

    private List<Term> contents;
    private @Nullable String descriptions;
    private long id;
    private @Nullable String name;
    private @Nullable List<Plan> plans;
    private @Nullable String productCode;

    public Product() {
    }

    /**
     * Matching needs both an exact type and an exact slug match, and two spellings of the slug are
     * tried. For example, slug "daily-brief" matches a term slug of either "daily-brief" or
     * "daily_brief". A null or empty slug, or null contents, gives false.
     */
    public final boolean contains(final @Nullable String slug, final @NotNull String type) {
        boolean empty = false;
        if (!TextUtils.isEmpty((CharSequence) slug)) {
            // isEmpty just returned false, so slug is non-null here.
            Intrinsics.checkNotNull(slug);
            // also match the slug with '-' replaced by '_'
            final String normalizedSlug = StringsKt.replace(slug, "-", "_", false);
            if (this.contents != null) {
                for (final Term contents : this.contents) {
                    // Terms of another type are skipped even if their slug matches.
                    if (!contents.isType(type)) {
                        continue;
                    }
                    if (contents.isSlug(slug)) {
                        empty = true;
                    } else {
                        empty = contents.isSlug(normalizedSlug);
                    }
                    if (empty) {
                        empty = true;
                        return empty;
                    }
                }
            }
            empty = false;
        }
        return empty;
    }

    public final boolean containsPost(final @Nullable String slug) {
        return this.contains(slug, "post");
    }

    public final boolean containsProgramme(final @Nullable String slug) {
        return this.contains(slug, "programme");
    }

    public final @Nullable String getDescriptions() {
        return this.descriptions;
    }

    public final long getId() {
        return this.id;
    }

    public final @Nullable String getName() {
        return this.name;
    }

    /**
     * Returns the first plan with an equal id, or null when plans is null or no id matches.
     */
    public final @Nullable Plan getPlan(final long planId) {
        if (this.plans != null) {
            for (Plan next : this.plans) {
                if (next.getId() == planId) {
                    return next;
                }
            }
        }
        return null;
    }

    public final @Nullable List<Plan> getPlans() {
        return this.plans;
    }

    public final @Nullable String getProductCode() {
        return this.productCode;
    }
}
