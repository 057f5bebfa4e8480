/*
 * Gives subclasses shared helpers for the host action bar title, alert dialogs and layout
 * inflation, and each helper quietly does nothing while the fragment has no context or activity. A
 * title set through setActionBarTitle is kept in a field and applied again in onResume, so it
 * comes back whenever the fragment resumes. At most one dialog is tracked: showDialog dismisses
 * the previous one before storing its own, and dismissDialog and onDestroy close it.
 */
package com.quarador.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Base fragment class used to control displaying alerts and limiting duplicated logic.
 */
public abstract class BaseDialogFragment extends Fragment {

    @Nullable
    private Toast toast;
    private AlertDialog dialog;
    private CharSequence title;
    private HashMap<?, ?> viewCache;

    /**
     * @return Whether back presses are allowed; {@code true} by default
     */
    public boolean allowsBackPress() {
        return true;
    }

    protected final void cancelToast() {
        Toast toast = this.toast;
        if (toast != null) {
            toast.cancel();
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    protected final void dismissDialog() {
        AppCompatDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // Cleared even when nothing was showing, so dismissDialog can be called repeatedly and the
        // next showDialog starts with no tracked dialog.
        this.dialog = null;
    }

    @Nullable
    protected final ActionBar getToolbarActionBar() {
        FragmentActivity activity = getActivity();
        // Yields null when detached or when the host is a plain FragmentActivity, so every caller
        // must handle a missing action bar.
        AppCompatActivity appCompatActivity = (AppCompatActivity) (!(activity instanceof AppCompatActivity) ? null : activity);
        return appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;
    }

    @Nullable
    protected final String getTitleText() {
        return this.title != null? this.title.toString(): null;
    }

    @Nullable
    protected final LayoutInflater getLayoutInflaterOrNull() {
        // Fragment.getLayoutInflater throws while the fragment is not attached, so checking
        // getContext first turns that case into null.
        return getContext() != null? getLayoutInflater(): null;
    }

    @Override
    public void onDestroy() {
        // Closes the tracked dialog, whose context is the activity, before the fragment is torn
        // down.
        dismissDialog();
        cancelToast();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen may have changed the shared action bar, so the stored title is applied
        // again; with no stored title the bar is left as it is.
        if (this.title != null) {
            setActionBarTitle(this.title);
        }
    }

    protected final void setTitleFromResource(int resId) {
        if (getContext() != null) {
            // getText needs an attached context, so a detached fragment ignores the call and keeps
            // its previous title.
            setActionBarTitle(getText(resId));
        }
    }

    protected final void setActionBarTitle(@Nullable CharSequence title) {
        // Stored before the action bar lookup, so a title set while no bar is available still
        // appears on the next onResume.
        this.title = title;
        ActionBar actionBar = this.getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    protected final void showAlertDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable CharSequence buttonText, @Nullable DialogInterface.OnClickListener onClickListener) {
        Context context = this.getContext();
        if (context != null) {
            // This dialog is not stored in the field, so dismissDialog and onDestroy do not close
            // it, and unlike showDialog's dialog it stays cancelable.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(buttonText, onClickListener).create().show();
        }
    }

    protected final void showDialog(@Nullable CharSequence title, @Nullable CharSequence message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Only one tracked dialog at a time: the old one is dismissed before the field is
            // replaced.
            AppCompatDialog currentDialog = this.dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }

            // Non-cancelable, so back presses and outside taps leave it open; only dismissDialog,
            // a later showDialog or onDestroy close it.
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create();
            this.dialog = dialog;

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    protected final void showDialogFromResource(int resId) {
        if (getContext() != null) {
            showDialog(null, getText(resId));
        }
    }


    protected final void showDialogMessage(@Nullable CharSequence message) {
        showDialog(null, message);
    }


}
