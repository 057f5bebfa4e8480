/*
 * Starts the app the way a launcher would and shows its first screen. It serves a data folder,
 * resolves the launcher activity from the manifest, runs it, keeps the main thread busy for a set
 * time, then saves the screen image and prints its texts.
 */
package com.quarador.moneytabapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric creates MainApp, then this starts the manifest's
 * launcher activity against the site stand-in serving stubs/sample-data, prints what the screen
 * shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The data folder can be changed with -Dstart.data; without it, stubs/sample-data is
        // served.
        AppHost.serve(new File(System.getProperty("start.data", "stubs/sample-data")));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent names its activity only by class name, so the class is loaded by
        // name and narrowed to Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The wait defaults to 3 seconds and can be changed with -Dstart.seconds. For example, 5
        // gives a deadline 5000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 3) * 1000;
        // The condition stays false until the deadline, so await keeps running for the whole
        // period and lets network answers and image loads reach the screen.
        AppHost.await(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        File png = new File("target/screen.png");
        AppHost.draw(screen, png);
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        for (String text : AppHost.texts(screen)) System.out.println(text);
        System.out.println("== drawn to " + png.getAbsolutePath());
    }
}
