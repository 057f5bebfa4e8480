package com.quarador.moneytabapp.ui.base;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.util.log.Logger;
import app.billing.Entitlements;

import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.api.ContentApi;
import com.quarador.moneytabapp.api.StoreApi;
import com.quarador.widget.BaseDialogFragment;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A [BaseDialogFragment] with shared API access and dialog helpers.
 */
public abstract class BaseFragment extends BaseDialogFragment {

    private HashMap<?, ?> cachedViews;
    /**
     * API proxies are created on first use, once per fragment instance, from the same Retrofit
     * instances as BaseActivity's.
     */
    @NotNull
    private final Lazy<ContentApi> contentApiLazy = LazyKt.lazy(FragmentContentApiLookup.INSTANCE);
    @NotNull
    private final Lazy<StoreApi> storeApiLazy = LazyKt.lazy(FragmentStoreApiLookup.INSTANCE);

    /**
     * Posts a change of the refreshing state to the [SwipeRefreshLayout], if any.
     */
    protected final void showRefresh(@Nullable SwipeRefreshLayout refreshLayout, boolean refreshing) {
        // Posted rather than set directly, so the change runs on the layout's UI thread and this
        // may be called from any thread.
        if (refreshLayout != null) refreshLayout.post(new RefreshRunnable(refreshing, refreshLayout));
    }

    /**
     * Shows a simple alert dialog with a resource and an "OK" button with no callback. Must
     * be run from UI thread.
     */
    protected final void showAlertRes(int resource) {
        // The fragment must be attached: getText throws IllegalStateException before showAlert's
        // context check is reached.
        this.showAlert(this.getText(resource));
    }

    /**
     * Shows a simple alert dialog with an "OK" button, with no callback. Must be run from UI thread.
     */
    protected final void showAlert(@Nullable CharSequence message) {
        // Without a context the alert is skipped silently. The OK button has no callback.
        if (getContext() != null) showAlertDialog(null,
                message,
                getText(R.string.action_ok),
                null);
    }


    /**
     * Shows a simple alert dialog with a title and an "OK" button, with no callback. Must be run from UI thread.
     */
    protected void showAlertWithTitle(@Nullable CharSequence title, @Nullable CharSequence message) {
        if (getContext() != null) showAlertDialog(title,
                message,
                getText(R.string.action_ok),
                null);
    }

    /**
     * Shows a progress dialog showing "Loading...". Must be run from UI thread.
     */
    protected final void showLoadingDialog() {
        this.showDialogFromResource(R.string.loading_ellipsis);
    }

    /**
     * Clears the cached views.
     */
    @Override
    public void clearViewCache() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Override "onDestroyView" and clear cached views here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view, so cached views are dropped last.
        this.clearViewCache();
    }

    /**
     * Loads the user's active subscriptions, stores them and reports the result.
     **/
    protected final void fetchSubscriptions(@Nullable String email) {
        // With a null email nothing is requested and onSubscriptionsLoaded is never called.
        if(email != null) {
            StoreApi storeApi = this.getStoreApi();
            Call<Entitlements> call = storeApi.getActiveSubscriptions("moneytab1", email);

            call.enqueue(new Callback<Entitlements>() {
                @Override
                public void onResponse(@NotNull Call<Entitlements> call, @NotNull Response<Entitlements> response) {
                    Entitlements entitlements = response.body();
                    ContentCache cache = ContentCache.Companion.getInstance();
                    // The cache is updated before the callback. Any response delivered to
                    // onResponse reports true; only onFailure reports false.
                    cache.setProductIndex(entitlements);
                    BaseFragment.this.onSubscriptionsLoaded(true, entitlements);
                }

                @Override
                public void onFailure(@NotNull Call<Entitlements> call, @NotNull Throwable t) {
                    Logger.log("onFailure");
                    BaseFragment.this.onSubscriptionsLoaded(false, null);

                }
            });
        }
    }

    /**
     * Called with the result of [fetchSubscriptions].
     **/
    protected void onSubscriptionsLoaded(boolean loaded, @Nullable Entitlements entitlements) {

    }

    /**
     * Returns the base activity or null if not attached to one.
     */
    @Nullable
    protected final BaseActivity getBaseActivity() {
        Object activity = getActivity();
        // A detached fragment and a host that is not a BaseActivity both give null.
        if(!(activity instanceof BaseActivity)) activity = null;
        return (BaseActivity)activity;
    }

    @NotNull
    protected final ContentApi getContentApi() {
        return this.contentApiLazy.getValue();
    }

    @NotNull
    protected final StoreApi getStoreApi() {
        return this.storeApiLazy.getValue();
    }

    /**
     * Opens a fragment through the hosting [BaseActivity], if any, via
     * [BaseActivity.showFragment].
     */
    protected final void openFragment(@Nullable Fragment fragment, boolean saved) {
        // When there is no BaseActivity host, the request is dropped silently.
        BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null) {
            // showFragment throws NullPointerException for a null fragment, although this
            // parameter is marked nullable.
            baseActivity.showFragment(fragment, saved);
        }

    }
}
