/*
 * Test helpers that drive Robolectric's main looper explicitly with idle and idleFor. serve and
 * stop manage the one local site server on the port the build names; await, tap and swipe move the
 * app on by running the looper and feeding touch events to the window; screen, texts, find,
 * dialogs and stored read back what the app shows or saved; draw renders a view to a PNG.
 */
package com.quarador.moneytabapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

import standin.SiteServer;

/**
 * The host's part for tests and the start command: the site and store stand-in on this machine,
 * the main looper run while answers arrive, and what the screen shows.
 */
public final class AppHost {
    private static SiteServer server;
    private static File dataDir;
    /**
     * Port of the URI in the moneytabapp.server system property, read once when the class loads;
     * the property must be set by then, and a URI without a port gives -1.
     */
    private static final int port = URI.create(System.getProperty("moneytabapp.server")).getPort();

    private AppHost() {
    }

    /** Serves the data folder where the build points the app (pom.xml, moneytabapp.server). */
    public static synchronized SiteServer serve(File data) throws IOException {
        // The running server is reused for the same folder; a different folder stops it first,
        // since both would claim the same port. server and dataDir change only under this lock.
        if (server == null || !data.equals(dataDir)) {
            if (server != null) server.stop();
            server = new SiteServer(data, port).start();
            dataDir = data;
        }
        return server;
    }

    /** Stops the server, so that nothing listens where the app looks. */
    public static synchronized void stop() {
        if (server != null) server.stop();
        // dataDir is left as it is, but the null server makes the next serve start afresh.
        server = null;
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static boolean await(BooleanSupplier condition) {
        // Each round runs the main looper's due tasks, tests the condition, then sleeps 20 ms of
        // real time so work on other threads, such as server answers, can post its results.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is set again so the caller can still see it, and the wait
                // ends as failed.
                return false;
            }
        }
        return false;
    }

    /** Taps the view as a finger would, and lets a tap detector's wait pass. */
    public static void tap(View view) {
        // The window lays itself out at its own size first.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // The centre of the view in window coordinates, which is what the root view expects from a
        // touch.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper clock one second runs the click and any delayed tap handling posted
        // after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the view sideways by dx pixels, as a finger would, and lets it settle. */
    public static void swipe(View view, float dx) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // Starting at 90% of the width leaves room for a leftward drag, a negative dx, across most
        // of the view.
        float x = at[0] + view.getWidth() * 0.9f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dx/10 each, 10 ms apart on the looper clock: dx -500 moves to -50, -100 and
        // on to -500, giving a velocity tracker steady motion to read.
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the activity's window shows (robolectric.properties gives it a tall screen). */
    public static List<String> screen(Activity activity) {
        // Idles first so pending layout and posted updates appear in the texts.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    /** The first TextView under the view that shows the text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares characters, so a styled text matches the plain string; the search
        // is depth-first in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The value the database stand-in holds at the path, or null. */
    public static Object stored(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // One idle runs the callback if its answer is already queued; if not, the result is null,
        // as it is for a path with no value.
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    /** The texts of the dialogs that are showing. */
    public static List<String> dialogs() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs shown earlier and since dismissed, so only those
            // still showing are read.
            if (dialog.isShowing()) texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected;
        // empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays the view out at a phone's size and draws it into a PNG. */
    public static void draw(View view, File png) throws IOException {
        // EXACTLY specs force a 1080 by 1920 px size whatever the layout asks for, and the bitmap
        // matches it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect; the try block closes the file
            // even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
