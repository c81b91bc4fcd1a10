/*
 * Resolves the launch activity from the manifest's launch intent instead of naming a class.
 * AppActivityTest's setup reuses launch(), while start() streams logs to standard output first, so
 * the whole start-up log prints.
 */
package com.pridano.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android (here Robolectric) launches the app from its manifest, with the log on
 * standard output. Not named *Test, so `mvn test` leaves it out; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** Builds the package's launch activity through create, start and resume. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A package without a launch activity gives a null intent, and this line then throws.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).create().start().resume();
    }

    @Test
    public void start() throws Exception {
        // Set before launching, so logs written during create are printed too.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app " + app.getPackageName() + " runs as " + app.getClass().getName());
        Activity activity = launch().get();
        // Runs the work posted to the main looper during launch, so its logs print before the
        // closing line.
        ShadowLooper.idleMainLooper();
        System.out.println(activity.getClass().getName() + " created, started and resumed");
    }
}
