/*
 * Holds a plan's pricing and identifying data, most of it read-only, with setters only for id,
 * name and parentCode. getPriceString builds the one derived value, a display price made from the
 * currency and the price.
 */
package app.billing;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Plan implements Serializable {

    private @Nullable String currency;
    private @Nullable String descriptions;
    private long id;
    private @Nullable String iosIapCode;
    private @Nullable String name;
    private double originalPrice;
    private @Nullable String parentCode;
    private double price;
    private @Nullable String productCode;
    private long validDays;
    private long validMonths;

    private String androidIapCode;

    public Plan() {
    }

    public final @Nullable String getCurrency() {
        return this.currency;
    }

    public final @Nullable String getDescriptions() {
        return this.descriptions;
    }

    public final long getId() {
        return this.id;
    }

    public final @Nullable String getIosIapCode() {
        return this.iosIapCode;
    }

    public final @Nullable String getName() {
        return this.name;
    }

    public final @Nullable String getParentCode() {
        return this.parentCode;
    }

    public final double getPrice() {
        return this.price;
    }

    public final @NotNull String getPriceString() {
        String currency;
        // TextUtils.isEmpty is true for both null and "", so either one falls back to "$".
        if (TextUtils.isEmpty(this.currency)) {
            currency = "$";
        } else {
            currency = this.currency;
            // This branch is reached only when currency is non-null and non-empty, so the check
            // cannot fail here.
            Intrinsics.checkNotNull(currency);
        }
        // Locale.ENGLISH always gives a '.' decimal separator, and %.2f rounds half-up to two
        // places. For example, currency "EUR" with price 4.5 gives "EUR 4.50", a null currency
        // with price 9.999 gives "$ 10.00".
        return String.format(Locale.ENGLISH, "%s %.2f", currency, this.price);
    }

    public final @Nullable String getProductCode() {
        return this.productCode;
    }

    public final long getValidDays() {
        return this.validDays;
    }

    public final long getValidMonths() {
        return this.validMonths;
    }

    public final void setId(final long id) {
        this.id = id;
    }

    public final void setName(final @Nullable String name) {
        this.name = name;
    }

    public final void setParentCode(final @Nullable String parentCode) {
        this.parentCode = parentCode;
    }
}
