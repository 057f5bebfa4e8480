package com.quarador.moneytabapp.ui.base;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.util.log.Logger;
import app.billing.Entitlements;

import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.api.ContentApi;
import com.quarador.moneytabapp.api.StoreApi;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An [AppCompatActivity] with some shared functionality.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One dialog and one toast are held at a time, so each new one replaces the previous.
     */
    private AlertDialog dialog;
    private Toast toast;

    /**
     * API proxies are created on first use, once per activity instance.
     */
    @NotNull
    private final Lazy<ContentApi> contentApiLazy = LazyKt.lazy(ContentApiLookup.INSTANCE);

    @NotNull
    private final Lazy<StoreApi> storeApiLazy = LazyKt.lazy(StoreApiLookup.INSTANCE);

    /**
     * Shows a basic dialog. Must be run from the UI thread.
     */
    protected final void showProgress(@Nullable String message) {
        // The previous dialog is dismissed first; otherwise its reference would be lost while it
        // stays on screen.
        if (dialog != null) dialog.dismiss();
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .create();
        if (dialog != null) dialog.show();
    }

    /**
     * Cancels and nulls the dialog. Must be run from the UI thread.
     */
    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
        // Nulled so a later dismissDialog or showProgress does not touch an already dismissed
        // dialog.
        dialog = null;
    }

    /**
     * Displays a toast with a short duration. Must be run from the UI thread.
     */
    protected final void showToast(@Nullable String message) {
        // The previous toast is cancelled first so messages replace each other instead of queuing.
        cancelToast();
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        if (toast != null) toast.show();
    }

    /**
     * Cancels the toast. Must be run from the UI thread.
     */
    protected final void cancelToast() {
        if (toast != null) toast.cancel();
    }

    public final void hideKeyboard(@NotNull View view) {
        // Any result that is not an InputMethodManager becomes null, making this a no-op.
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(systemService instanceof InputMethodManager)) {
            systemService = null;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)systemService;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the fragment in the container and adds the transaction to the back stack, tagged
     * "root" when the back stack is empty. The fragment must not be null. Must be run on UI thread.
     */
    public final void showFragment(@Nullable Fragment fragment, boolean saved) {
        FragmentManager manager = getSupportFragmentManager();
        String name = manager.getBackStackEntryCount() == 0 ? "root" : null;
        FragmentTransaction transaction = manager.beginTransaction().addToBackStack(name);
        // A null fragment throws NullPointerException here, before it is used in the transaction.
        Objects.requireNonNull(fragment);
        FragmentTransaction replaced = transaction.replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (saved) {
            replaced.commitAllowingStateLoss();
        } else {
            replaced.commit();
        }
    }

    /**
     * Returns whether a back press may proceed. If the current fragment is a subclass of
     * [BaseFragment], asks it whether it allows the back press.
     */
    protected final boolean canPopFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.container);
        // A container holding no fragment, or one that is not a BaseFragment, never blocks the
        // back press.
        return !(fragment instanceof BaseFragment)
                || ((BaseFragment) fragment).allowsBackPress();
    }

    /**
     * Hides the keyboard and handles the back press if the current fragment allows it.
     */
    @Override
    public void onBackPressed() {
        if (canPopFragment()) {
            hideKeyboard(getWindow().getDecorView());
            // finishAfterTransition needs API 21, hence the version check. The activity ends this
            // way only when it is the task root and manager.getBackStackEntryCount() is 0.
            boolean canEndActivity = Build.VERSION.SDK_INT >= 21
                    && isTaskRoot();
            if (canEndActivity) {
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() == 0) {
                    finishAfterTransition();
                    return;
                }
            }
            // Not reached when canPopFragment() is false, so a fragment refusing the back press
            // swallows it completely.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button pressed; pop the back stack or go back
                FragmentManager manager = getSupportFragmentManager();
                if(manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    // This fallback still asks the current fragment through canPopFragment().
                    onBackPressed();
                }

                // Home is reported as handled even when the back press was refused.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets visibility of the action bar.
     */
    public final void setActionBarVisible(boolean visible) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (visible) supportActionBar.show();
            else supportActionBar.hide();
        }
    }

    /**
     * Reverts the action bar display options set by [setActionBarCustomView].
     */
    protected final void resetActionBarHome() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Sets visibility of the "up" icon in the action bar.
     */
    protected final void setHomeAsUpEnabled(boolean enabled) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Adds a custom view to the action bar
     */
    protected final void setActionBarCustomView(int customViewId) {
        ActionBar supportActionBar = getSupportActionBar();
        // Inflated with a null parent, so the custom view root's XML layout params are not
        // applied. The view is inflated even when there is no action bar, and then dropped.
        View view = LayoutInflater.from(this).
                inflate(customViewId, null);
        if (supportActionBar != null) {
            supportActionBar.setCustomView(view);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
        }
    }


    /**
     * Show dialog with "Loading..." dialog. Must be run on UI thread.
     */
    protected final void showLoading() {
        this.showProgress(getString(R.string.loading_ellipsis));
    }

    /**
     * Cancels the toast when the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelToast();
    }

    @NotNull
    protected final ContentApi getContentApi() { return this.contentApiLazy.getValue(); }

    @NotNull
    protected final StoreApi getStoreApi() { return this.storeApiLazy.getValue(); }

    /**
     * Loads the user's active subscriptions, stores them and reports the result.
     */
    public final void fetchSubscriptions(@Nullable String email) {
        // With a null email nothing is requested and onSubscriptionsLoaded is never called.
        if(email != null) {
            StoreApi storeApi = getStoreApi();
            // The site is always "moneytab1".
            Call<Entitlements> call = storeApi.getActiveSubscriptions("moneytab1", email);

            call.enqueue(new Callback<Entitlements>() {
                @Override
                public void onResponse(@NotNull Call<Entitlements> call, @NotNull Response<Entitlements> response) {
                    Entitlements entitlements = response.body();
                    ContentCache cache = ContentCache.Companion.getInstance();
                    // The cache is updated before the callback, so an onSubscriptionsLoaded
                    // override already sees the new value there. Any response delivered to
                    // onResponse reports true; only onFailure reports false.
                    cache.setProductIndex(entitlements);
                    BaseActivity.this.onSubscriptionsLoaded(true, entitlements);
                }

                @Override
                public void onFailure(@NotNull Call<Entitlements> call, @NotNull Throwable t) {
                    Logger.log("onFailure");
                    BaseActivity.this.onSubscriptionsLoaded(false, null);

                }
            });
        }
    }

    /**
     * Called with the result of [fetchSubscriptions].
     */
    protected void onSubscriptionsLoaded(boolean loaded, @Nullable Entitlements entitlements) {

    }

}
