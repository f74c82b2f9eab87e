/*
 * Starts the app as the launcher would, and gives subclasses handles to the application and the
 * AppActivity, plus helpers for running the paused main looper, calling script commands and
 * reading captured log lines. Each test begins after 1000 ms of activity run time. Each test ends
 * with the test ad value cleared and the activity destroyed if it is still alive.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.AdValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the app as the host does: the manifest's launcher activity, with CyApplication first,
 * and runs it for a second, past its app-open ad.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launchApp() {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher entry is not AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        activity = controller.get();
        // 1000 ms lets start-up work that is timed, such as the 300 ms app-open load, finish
        // before any test code runs.
        idleFor(1000);
    }

    @After
    public void closeApp() {
        // The test ad value is static, so clearing it stops one test's revenue from reaching the
        // next.
        AdValue.setTestValue(null);
        // Some tests destroy or replace the activity themselves, and they are skipped here.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void script(String command, String arg) {
        JsbBridge.callByScript(command, arg);
        // Running the looper lets the work the command queued finish before the caller asserts.
        idle();
    }

    /** The messages logged under a tag: "name value" sent to the script, analytics events. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Content view, then its first child, then that child's first child, which is where the
        // banner container is found.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
