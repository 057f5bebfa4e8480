/*
 * Holds a transaction's cancellation, subscription and success flags and a subscription id, all
 * exposed through getters only.
 */
package app.billing;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Transaction implements Serializable {

    private boolean isCancelled;
    private boolean isSubscription;
    private boolean isSuccess;
    /**
     * Null when no subscription id was recorded.
     */
    private @Nullable String subscriptionId;

    public Transaction() {
    }

    public final @Nullable String getSubscriptionId() {
        return this.subscriptionId;
    }

    public final boolean isCancelled() {
        return this.isCancelled;
    }

    public final boolean isSubscription() {
        return this.isSubscription;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }
}
