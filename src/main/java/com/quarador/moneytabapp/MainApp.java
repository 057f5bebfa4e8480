/*
 * Application entry point. It records itself in a static weak reference so code without a Context,
 * such as ContentCache, can reach the application context. On creation it sets up OneSignal push
 * notifications and, on old Android versions, updates the TLS security provider.
 */
package com.quarador.moneytabapp;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.quarador.widget.NotificationOpenHandler;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainApp extends MultiDexApplication {
    private static WeakReference<MainApp> instanceRef;
    @NotNull
    public static final MainApp.Companion Companion = new MainApp.Companion();

    public MainApp() {
        // The reference is weak, so the static holder never keeps the application alive;
        // getContext returns null if it is cleared or not yet set.
        instanceRef = new WeakReference<>(this);
    }

    public static final WeakReference<MainApp> getInstanceRef() {
        return instanceRef;
    }

    private final void installTls(Context context) {
        try {
            // The returned context is not kept; this call only reports, through a printed stack
            // trace, a platform that lacks TLSv1.2.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            // Blocks until Play services patches the security provider; failures are printed and
            // startup continues without the update.
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification taps are routed to the handler built from the application context.
        OneSignal.startInit(this).setNotificationOpenedHandler(NotificationOpenHandler.create(this.getApplicationContext())).init();
        // Android 4.4 and older: update the security provider
        if (Build.VERSION.SDK_INT <= 19) {
            this.installTls(this);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final Context getContext() {
            WeakReference<MainApp> instanceRef = MainApp.getInstanceRef();
            if (instanceRef != null) {
                MainApp instance = instanceRef.get();
                if (instance != null) {
                    return instance.getApplicationContext();
                }
            }

            return null;
        }
    }
}
