/*
 * Builds the bottom navigation and keeps one fragment per tab in the container, found again by the
 * tag "tab" plus the item ID. Only a first start shows the home tab, asks the database for a newer
 * build and fetches the user's subscriptions; after recreation the fragment manager restores the
 * tabs and currentTab comes back from the saved state. Every start and every new intent also look
 * for a notified post to open.
 */
package com.quarador.moneytabapp.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.util.log.Logger;
import app.update.AppUpdate;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.ActivityMainWorkshopBinding;
import com.quarador.moneytabapp.ui.base.BaseActivity;
import com.quarador.moneytabapp.ui.post.PostActivity;

import common.data.auth.AuthHelper;

/**
 * The launcher: four tabs (news feed, tutorial feed, timetable, 我的) switched with hide and
 * show. It opens the post that a notification names and offers a newer version when there is one.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Tag of the fragment now shown, or null before the first showTab; onSaveInstanceState keeps
     * it under "TAB".
     */
    private String currentTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainWorkshopBinding binding = ActivityMainWorkshopBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.navigation.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // On recreation the fragment manager brings back the tab fragments itself, so only
        // currentTab is restored.
        if (savedInstanceState == null) {
            showTab(R.id.navigation_home);
            checkForUpdate();
            // Entitlements live in memory only, so a user still signed in gets them again.
            fetchSubscriptions(AuthHelper.getEmail());
        } else {
            currentTab = savedInstanceState.getString("TAB");
        }
        openNotifiedPost(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifiedPost(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TAB", currentTab);
    }

    /**
     * Hides the shown tab and shows the chosen one in one transaction, adding it on first use, so
     * each tab fragment is created once and keeps its views while hidden. Example: with home
     * shown, choosing the timetable hides "tab" plus the home ID and adds a ScheduleFragment;
     * choosing home again only shows the first fragment.
     */
    private void showTab(int itemId) {
        String tag = "tab" + itemId;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = currentTab == null ? null : manager.findFragmentByTag(currentTab);
        if (current != null) transaction.hide(current);
        Fragment next = manager.findFragmentByTag(tag);
        if (next == null) {
            transaction.add(R.id.container, createTab(itemId), tag);
        } else {
            transaction.show(next);
        }
        transaction.commit();
        currentTab = tag;
    }

    /**
     * Any ID other than timetable and settings gives a HomeFragment; only the tutorial tab gets
     * the FILTER argument "tutorial", so home and tutorial share one fragment class.
     */
    private static Fragment createTab(int itemId) {
        if (itemId == R.id.navigation_schedule) return new ScheduleFragment();
        if (itemId == R.id.navigation_settings) return new SettingsFragment();
        HomeFragment home = new HomeFragment();
        if (itemId == R.id.navigation_tutorial) {
            Bundle arguments = new Bundle();
            arguments.putString("FILTER", "tutorial");
            home.setArguments(arguments);
        }
        return home;
    }

    /** NotificationOpenHandler sends TYPE "post" and an int POST_ID. */
    private void openNotifiedPost(@Nullable Intent intent) {
        // A null intent or a missing extra gives 0, which is taken as no post.
        int postId = intent == null ? 0 : intent.getIntExtra("POST_ID", 0);
        if (postId != 0 && "post".equals(intent.getStringExtra("TYPE"))) {
            // With the extra gone, a later call with this same Intent object reads 0 and opens
            // nothing, so the post opens once.
            intent.removeExtra("POST_ID");
            startActivity(PostActivity.Companion.createIntentById(this, postId, "post"));
        }
    }

    private void checkForUpdate() {
        ApiConfig.instance.getVersionsReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                AppUpdate update = snapshot.getValue(AppUpdate.class);
                // Offers only a higher build that this Android version can run, and not once the
                // activity is finishing, since the answer arrives asynchronously.
                if (update != null && update.isValid() && update.getAppBuild() > getVersionCode()
                        && Build.VERSION.SDK_INT >= update.getMinPlatform() && !isFinishing()) {
                    showUpdate(update);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Logger.log("update check: " + error.getDetails());
            }
        });
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info the version counts as 0, so any positive build offered counts
            // as newer.
            return 0;
        }
    }

    /** A mandatory update can't be dismissed. */
    private void showUpdate(AppUpdate update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.title_update)
                .setMessage(getString(R.string.message_update, update.getAppVersion()))
                .setCancelable(!update.getMandatory())
                .setPositiveButton(R.string.action_update, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()))));
        if (!update.getMandatory()) builder.setNegativeButton(R.string.action_later, null);
        builder.show();
    }
}
