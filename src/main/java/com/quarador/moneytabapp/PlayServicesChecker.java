/*
 * Start-up guards: one reports whether Google Play services are usable and shows an explanatory
 * dialog when they are not; the other reads from a boolean resource whether this build is flagged
 * internal.
 */
package com.quarador.moneytabapp;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.jetbrains.annotations.NotNull;

public final class PlayServicesChecker {
    @NotNull
    public static final PlayServicesChecker instance = new PlayServicesChecker();

    private PlayServicesChecker() {
    }

    public static final boolean checkPlayServices(@NotNull AppCompatActivity activity) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Any status other than success shows a dialog and returns false, so the caller should not
        // go on.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Uses request code 0. The library returns null for statuses it offers no resolution
            // dialog for, hence the fallback below.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, status, 0);

            if (errorDialog != null) {
                errorDialog.show();
            } else {
                // The fallback dialog shows the raw status code so users can report it.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Play Services 錯誤")
                    .setMessage("檢查 Google Play Services 時發生錯誤，請聯絡我們。\n錯誤碼：" + status)
                    .setPositiveButton("好", null)
                    .create();
                dialog.show();
            }

            return false;
        }
    }

    public static final boolean isInternalBuild(@NotNull Context context) {
        // The value comes from the is_internal boolean resource, so it is fixed by the build's
        // resources and does not change at runtime.
        return context.getResources().getBoolean(R.bool.is_internal);
    }
}
