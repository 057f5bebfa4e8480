/*
 * Models one purchased subscription: a product with start and expiry dates, plus payment details.
 * unlockPost and unlockProgramme grant access only when the subscription is unexpired and its
 * product covers the slug. Entitlements calls these per subscription. Dates are stored as
 * java.util.Date and wrapped in a new Joda DateTime on each getter call.
 */
package app.billing;

import com.quarador.moneytabapp.FormatUtils;

import java.io.Serializable;
import java.util.Date;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public final class Subscription implements Serializable {

    private Date expiryTime;
    private boolean isFuture;
    private @Nullable String name;
    private @Nullable String paymentType;
    private Product product;
    private Date startTime;
    private @Nullable String stripeSubscriptionId;
    private @Nullable Transaction transaction;

    public Subscription() {
    }

    public final boolean containsPost(final @Nullable String slug) {
        // A subscription without a product covers nothing.
        return this.product != null && this.product.containsPost(slug);
    }

    public final boolean containsProgramme(final @Nullable String slug) {
        return this.product != null && this.product.containsProgramme(slug);
    }

    public final @Nullable DateTime getExpiryDateTime() {
        // A null expiry yields null here, and isNotExpired treats it as expired.
        return (this.expiryTime != null) ? new DateTime(this.expiryTime) : null;
    }

    public final @Nullable String getExpiryDateTimeString() {
        final DateTime expiryDateTime1 = this.getExpiryDateTime();
        // Null when there is no expiry time, so formatDate is never called with null.
        return (expiryDateTime1 != null) ? FormatUtils.formatDate(expiryDateTime1) : null;
    }

    public final @Nullable String getName() {
        return this.name;
    }

    public final @Nullable String getPaymentType() {
        return this.paymentType;
    }

    /**
     * Returns the product's code string, not the Product object; Entitlements matches product
     * names against this value.
     */
    public final @Nullable String getProduct() {
        return (this.product != null) ? this.product.getProductCode() : null;
    }

    public final @Nullable DateTime getStartDateTime() {
        return (this.startTime != null) ? new DateTime(this.startTime) : null;
    }

    public final @Nullable String getStartDateTimeString() {
        final DateTime dateTime = this.getStartDateTime();
        return (dateTime != null) ? FormatUtils.formatDate(dateTime) : null;
    }

    public final @Nullable String getStripeSubscriptionId() {
        return this.stripeSubscriptionId;
    }

    public final @Nullable Transaction getTransaction() {
        return this.transaction;
    }

    public final boolean isFuture() {
        return this.isFuture;
    }

    public final boolean isNotExpired() {
        // Compared to the device clock at call time, and an expiry exactly equal to now already
        // counts as expired.
        return this.expiryTime != null && this.expiryTime.compareTo(new Date()) > 0;
    }

    public final boolean unlockPost(@Nullable String postSlug) {
        // isNotExpired runs first, so an expired subscription never reaches the product's slug
        // check.
        return isNotExpired() && containsPost(postSlug);
    }

    public final boolean unlockProgramme(@Nullable String eventSlug) {
        return isNotExpired() && containsProgramme(eventSlug);
    }
}
