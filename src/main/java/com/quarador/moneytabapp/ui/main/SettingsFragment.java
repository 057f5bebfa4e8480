/*
 * Builds the settings screen from a preference XML resource and attaches click handlers that open
 * sign-in, account, bookmark, info and support screens. onCreateView looks up the account and
 * logout groups and their rows and keeps them in fields. refreshAccountPrefs runs on each resume
 * and after sign-out, and moves those rows into or out of their groups depending on whether a user
 * is signed in. Screens started for a result return through onActivityResult, which after a
 * successful result asks the host BaseActivity to fetch the user's subscriptions. Sign-out goes
 * through the AuthUI library; when it completes, the cached product index and bookmarks are
 * cleared and the rows are refreshed.
 */
package com.quarador.moneytabapp.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.PlayServicesChecker;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;
import com.quarador.moneytabapp.ui.settings.AboutUsActivity;
import com.quarador.moneytabapp.ui.settings.BookmarksActivity;
import com.quarador.moneytabapp.ui.settings.DisclaimerActivity;
import com.quarador.moneytabapp.ui.user.SubscriptionsActivity;

import common.data.auth.AuthHelper;
import app.core.util.BookmarkStore;
import app.common.util.log.Logger;

import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsFragment extends PreferenceFragmentCompat {

    @NotNull
    public static final SupportIntents supportIntents = new SupportIntents();
    @Nullable
    private Preference bookmarksPref;
    private PreferenceGroup accountGroup;
    private Preference loginPref;
    private PreferenceGroup logoutGroup;
    private Preference logoutPref;
    private Preference profilePref;
    private Preference subscriptionsPref;
    private HashMap<?, ?> viewCache;

    /**
     * Turns a string resource id into its key and passes it to the CharSequence lookup of
     * PreferenceFragmentCompat, which returns null when no preference has that key.
     */
    private Preference findPreference(int keyId) {
        return findPreference(getString(keyId));
    }

    private String getBuildLabel() {
        // The label is only computed on API 23 and higher while the fragment has a context; every
        // other case yields an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Context context = getContext();
            if (context != null) {
                return PlayServicesChecker.isInternalBuild(requireContext()) ? "測試版" : "";
            }
        }
        return "";
    }

    private String getVersionLabel() {
        // With an empty build label the result is "2.17 (101) ", including the trailing space.
        return String.format("%s (%s) %s", "2.17", 101, getBuildLabel());
    }

    private void signOut() {
        final FragmentActivity activity = getActivity();
        // A null or non-AppCompat host gives null here, and sign-out is then skipped.
        final AppCompatActivity appCompatActivity =
                (activity instanceof AppCompatActivity) ? (AppCompatActivity) activity : null;
        // Sign-out starts only when checkPlayServices returns true for the host; otherwise the
        // rows and caches stay as they are.
        if ((appCompatActivity != null) && PlayServicesChecker.checkPlayServices(appCompatActivity)) {
            AuthUI.getInstance().signOut(appCompatActivity)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NotNull Task<Void> task) {
                            // This runs whether or not the task succeeded. The cached product
                            // index and bookmarks are cleared and the rows are rebuilt from
                            // whatever user is current afterwards.
                            ContentCache.Companion.getInstance().setProductIndex(null);
                            BookmarkStore.getBookmarks().clear();
                            refreshAccountPrefs();
                        }
                    });
        }
    }

    private void openFacebook(final AppCompatActivity appCompatActivity) {
        try {
            // getPackageInfo throws when the package is not installed. The catch takes any
            // Exception, so that case, or a failure to start the app link, opens the web page
            // instead.
            appCompatActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/100000000000000")));
        }
    }

    /**
     * With a user, loginPref is removed from its group and profile, bookmarks, subscriptions and
     * logout are added to theirs. Without a user the calls are swapped. Each step is skipped when
     * its row or group was not found.
     */
    private void refreshAccountPrefs() {
        // The user is read anew on every call, so the rows follow the current sign-in state.
        FirebaseUser user = AuthHelper.getCurrentUser();
        if (user != null) {
            if (loginPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.removePreference(loginPref);
                }
            }
            if (profilePref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.addPreference(profilePref);
                }
                profilePref.setTitle(user.getEmail());
            }
            if (bookmarksPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.addPreference(bookmarksPref);
                }
                // The title is set from its string resource again on every signed-in refresh.
                bookmarksPref.setTitle(getString(R.string.pref_title_bookmarks));
            }
            if (subscriptionsPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.addPreference(subscriptionsPref);
                }
            }
            if (logoutPref != null) {
                // The logout row sits in its own group, apart from accountGroup.
                final PreferenceGroup g = logoutGroup;
                if (g != null) {
                    g.addPreference(logoutPref);
                }
            }
        } else {
            if (loginPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.addPreference(loginPref);
                }
            }
            if (profilePref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.removePreference(profilePref);
                }
            }
            if (bookmarksPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.removePreference(bookmarksPref);
                }
            }
            if (subscriptionsPref != null) {
                final PreferenceGroup g = accountGroup;
                if (g != null) {
                    g.removePreference(subscriptionsPref);
                }
            }
            if (logoutPref != null) {
                final PreferenceGroup g = logoutGroup;
                if (g != null) {
                    g.removePreference(logoutPref);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 200 is the request code the login row starts sign-in with.
        if (requestCode == 200) {
            // FirebaseUI returns null here when the intent carries no sign-in response.
            IdpResponse response = IdpResponse.fromResultIntent(intent);
            // After a successful login, subscriptions are fetched only when the user has an email and
            // the host is a BaseActivity.
            if (resultCode == Activity.RESULT_OK) {
                String email = AuthHelper.getEmail();
                boolean hasEmail = !TextUtils.isEmpty(email);
                if (hasEmail) {
                    final FragmentActivity activity = getActivity();
                    BaseActivity baseActivity = (activity instanceof BaseActivity) ? (BaseActivity) activity : null;
                    if (baseActivity != null) {
                        baseActivity.fetchSubscriptions(email);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.log("User canceled");
            } else if (response == null) {
                Logger.log("No response");
            } else {
                final FirebaseUiException firebaseUiException = response.getError();
                if (firebaseUiException != null) {
                    int code = firebaseUiException.getErrorCode();
                    String message;
                    // Codes 0 and 1 get fixed text; any other code is formatted, so code 3 logs
                    // "Error: 3".
                    if (code == 0) {
                        message = "Unknown error";
                    } else if (code == 1) {
                        message = "No network";
                    } else {
                        message = String.format("Error: %d", firebaseUiException.getErrorCode());
                    }
                    Logger.log(message);
                }
            }
        }

        // 400 and 500 come from the profile and subscriptions rows; a successful return from
        // either refetches subscriptions the same way as a login. The bookmarks row's code 300 is
        // not handled here.
        if ((requestCode == 400) || (requestCode == 500)) {
            if (resultCode == Activity.RESULT_OK) {
                String email = AuthHelper.getEmail();
                boolean hasEmail = !TextUtils.isEmpty(email);
                if (hasEmail) {
                    final FragmentActivity activity = getActivity();
                    BaseActivity baseActivity = (activity instanceof BaseActivity) ? (BaseActivity) activity : null;
                    if (baseActivity != null) {
                        baseActivity.fetchSubscriptions(email);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Logger.log("onCreateView");

        // The preference hierarchy was already inflated in onCreatePreferences, which runs before
        // onCreateView, so the lookups below can find their rows.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (view != null) {
                view.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
            }
        }

        // A group field stays null when its key is missing or the row is not a PreferenceGroup;
        // refreshAccountPrefs then skips every step that needs that group.
        Preference prefGroupAccount = findPreference(R.string.pref_group_key_account);
        accountGroup = (prefGroupAccount instanceof PreferenceGroup) ? (PreferenceGroup) prefGroupAccount : null;
        Preference prefGroupLogout = findPreference(R.string.pref_group_key_logout);
        logoutGroup = (prefGroupLogout instanceof PreferenceGroup) ? (PreferenceGroup) prefGroupLogout : null;

        loginPref = findPreference(R.string.pref_key_login);
        logoutPref = findPreference(R.string.pref_key_logout);
        profilePref = findPreference(R.string.pref_key_profile);
        subscriptionsPref = findPreference(R.string.pref_key_subscriptions);
        bookmarksPref = findPreference(R.string.pref_key_bookmarks);

        // Open login UI
        Preference loginPref = findPreference(R.string.pref_key_login);
        if (loginPref != null) {
            loginPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    // Sign-in offers email and Google providers with Smart Lock off, and its
                    // result comes back to onActivityResult with code 200.
                    startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                            .setTheme(R.style.AuthUITheme)
                            .setIsSmartLockEnabled(false)
                            .setAvailableProviders(Arrays.asList(
                                    new AuthUI.IdpConfig.EmailBuilder().build(),
                                    new AuthUI.IdpConfig.GoogleBuilder().build()))
                            .setLogo(R.drawable.login_icon)
                            .build(), 200);
                    // Returning true marks the click as handled, so the preference's default
                    // handling is skipped.
                    return true;
                }
            });
        }
        Preference profilePref = findPreference(R.string.pref_key_profile);
        if (profilePref != null) {
            profilePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Profile and subscriptions open the same activity and differ only in
                        // request code, 400 versus 500.
                        startActivityForResult(new Intent(activity, SubscriptionsActivity.class), 400);
                    }
                    return true;
                }
            });
        }
        Preference subscriptionsPref = findPreference(R.string.pref_key_subscriptions);
        if (subscriptionsPref != null) {
            subscriptionsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        startActivityForResult(new Intent(activity, SubscriptionsActivity.class), 500);
                    }
                    return true;
                }
            });
        }
        Preference bookmarksPref = findPreference(R.string.pref_key_bookmarks);
        if (bookmarksPref != null) {
            bookmarksPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Code 300 matches no branch in onActivityResult, so returning from
                        // bookmarks starts no refetch.
                        startActivityForResult(new Intent(activity, BookmarksActivity.class), 300);
                    }
                    return true;
                }
            });
        }

        Preference facebookPref = findPreference(R.string.pref_key_facebook);
        if (facebookPref != null) {
            facebookPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    final AppCompatActivity appCompatActivity =
                            (activity instanceof AppCompatActivity) ? (AppCompatActivity) activity : null;
                    if (appCompatActivity != null) {
                        // The host is needed as an AppCompatActivity for the package-manager check
                        // inside openFacebook.
                        openFacebook(appCompatActivity);
                    }
                    return true;
                }
            });
        }

        Preference contactUsPref = findPreference(R.string.pref_key_customer_support);
        if (contactUsPref != null) {
            contactUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    // Opens the support request page in whatever app handles web links.
                    startActivity(supportIntents.buildHelpIntent());
                    return true;
                }
            });
        }

        Preference aboutUsPref = findPreference(R.string.pref_key_about_us);
        if (aboutUsPref != null) {
            aboutUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        startActivity(new Intent(activity, AboutUsActivity.class));
                    }
                    return true;
                }
            });
        }

        Preference disclaimerPref = findPreference(R.string.pref_key_disclaimer);
        if (disclaimerPref != null) {
            disclaimerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        startActivity(new Intent(activity, DisclaimerActivity.class));
                    }
                    return true;
                }
            });
        }

        Preference appVersionPref = findPreference(R.string.pref_key_app_version);
        if (appVersionPref != null) {
            // The version text is shown as the row's summary, under its title.
            appVersionPref.setSummary(getVersionLabel());
        }

        Preference logoutPref = findPreference(R.string.pref_key_logout);
        if (logoutPref != null) {
            logoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    // signOut may do nothing, for example when the host is not an
                    // AppCompatActivity or the Play Services check fails.
                    signOut();
                    return true;
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a sign-in or sign-out that finished while another
        // screen was in front.
        refreshAccountPrefs();
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Inflates the whole preference tree that onCreateView later searches by key.
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Does nothing while viewCache is null.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class SupportIntents {

        private SupportIntents() {}

        /**
         * Private, but the enclosing fragment can still call it because the class is nested inside
         * it.
         */
        private Intent buildHelpIntent() {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/zh-tw/requests/new"));
        }
    }
}
