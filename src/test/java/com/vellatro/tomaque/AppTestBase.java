package com.vellatro.tomaque;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Launches AppActivity as Android would, before each test; what reaches the game is in calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppActivity.class, ShadowAppActivity.ShadowScanner.class})
public abstract class AppTestBase {

    ActivityController<AppActivity> controller;
    AppActivity app;

    @Before
    public void launch() {
        ShadowAppActivity.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = controller.get();
    }

    static String calls() {
        return String.join(", ", ShadowAppActivity.calls);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as Android would, the activity that the caller started for a result. */
    static Activity launchNext(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Hands the finished activity's result back to its caller, as Android would. */
    static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Runs the activity that the caller started for a result and hands its result back. */
    static void runNext(Activity caller) throws Exception {
        returnResult(caller, launchNext(caller));
    }
}
