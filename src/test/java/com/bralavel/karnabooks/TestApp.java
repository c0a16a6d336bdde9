/*
 * Test helpers for Robolectric. launch finds the launcher activity through the app's package
 * manager and runs it through its lifecycle. waitFor pumps the main looper while it polls a
 * condition, so results that other threads post back can arrive.
 */
package com.bralavel.karnabooks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the app the way Android does, and waits for work the app hands to other threads.
 */
public class TestApp {

    /** Starts the activity that the manifest's launcher intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> type = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the returned activity already has its
        // views.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Runs the main looper until the condition holds (at most about ten seconds). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of about 20 ms sleep cap the wait near ten seconds. The final check fails the
        // test if the condition is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
