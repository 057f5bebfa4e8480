/*
 * Answers access questions by delegating to the stored subscriptions, and treats a null
 * subscription list the same as an empty one. unlockPost and unlockProgramme scan every
 * subscription and succeed if any one is both unexpired and covers the slug. containsProgramme
 * stops at the first subscription covering the slug. productExpiry looks a subscription up by
 * product code through productForKey and returns its expiry. setSubscriptions stores the given
 * list reference as is, so later changes to that list show up in every query.
 */
package app.billing;

import android.text.TextUtils;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public final class Entitlements implements Serializable {

    /**
     * Null until setSubscriptions is called; every query below treats null as having no
     * subscriptions.
     */
    private @Nullable List<Subscription> subscriptions;

    public Entitlements() {
    }

    /**
     * Returns the first subscription whose product code is non-empty and equals the
     * name, ignoring case. Returns null for an empty name or a null list.
     */
    private final Subscription productForKey(String productName) {
        if (!TextUtils.isEmpty(productName) && subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                String productId = subscription.getProduct();
                if (!TextUtils.isEmpty(productId) && StringsKt.equals(productName, productId, true)) {
                    return subscription;
                }
            }
        }
        return null;
    }

    public final boolean containsProgramme(@Nullable String eventSlug) {
        if (!TextUtils.isEmpty(eventSlug) && subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.containsProgramme(eventSlug)) {
                    // Only the first subscription that covers the slug is consulted, so its expiry
                    // decides the result even if a later covering subscription is still active.
                    return subscription.isNotExpired();
                }
            }
        }
        return false;
    }

    public final @Nullable List<Subscription> getSubscriptions() {
        return this.subscriptions;
    }

    /**
     * checkNotNullParameter throws on a null name. The result is null both when no subscription
     * has a matching product code and when the matching one has no expiry time.
     */
    public final @Nullable DateTime productExpiry(@NotNull String productName) {
        Intrinsics.checkNotNullParameter(productName, "productName");
        Subscription subscription = productForKey(productName);
        return (subscription != null) ? subscription.getExpiryDateTime() : null;
    }

    public final void setSubscriptions(@Nullable List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public final boolean unlockPost(@Nullable String postSlug) {
        // Null or empty lists unlock nothing; the per-subscription check needs an unexpired
        // subscription whose product covers the slug.
        if (this.subscriptions == null) return false;
        if (this.subscriptions.isEmpty()) return false;
        for (Subscription subscription : this.subscriptions) {
            if (subscription.unlockPost(postSlug)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as unlockPost, but it matches terms of type "programme" instead of "post".
     */
    public final boolean unlockProgramme(@Nullable String eventSlug) {
        if (this.subscriptions == null) return false;
        if (this.subscriptions.isEmpty()) return false;
        for (Subscription subscription : this.subscriptions) {
            if (subscription.unlockProgramme(eventSlug)) {
                return true;
            }
        }
        return false;
    }
}
