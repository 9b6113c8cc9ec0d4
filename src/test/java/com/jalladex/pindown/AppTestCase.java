/*
 * Shared base for the Robolectric tests. After every test it clears static singletons that would
 * otherwise carry state tied to the previous test's MyAPP into the next. It also offers idleUntil
 * for waiting on work that finishes on other threads.
 */
package com.jalladex.pindown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalladex.pindown.mymodel.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import prefs.PrefsHelper;

/**
 * Base of the Robolectric tests. Robolectric makes a new MyAPP for each test in one process, where
 * a device has one per process: the singletons that hold the old one are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void dropSingletons() {
        // Cleared so the next getInstance builds its SharedPreferences from the new application.
        PrefsHelper.instance = null;
        // Set through reflection by field name; the string must match the static field exactly, or
        // setStaticField fails.
        ReflectionHelpers.setStaticField(UserModel.class, "mInstance", null);
        // Dropping EventBus's default instance also drops subscribers registered by the finished
        // test's activities.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        MyAPP.activityStack = null;
    }

    /** Runs the main looper until the condition holds, for background threads and OkDownload callbacks. */
    public static void idleUntil(BooleanSupplier done) {
        // The 20-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the due main-looper tasks, then sleeps 10 ms so background threads
            // can progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
