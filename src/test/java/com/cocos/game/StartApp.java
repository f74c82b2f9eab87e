/*
 * Runs the whole app headlessly in one JVM, draining the main looper after each step so that
 * answers posted by the stubs run before the next step. Activities that the script starts are
 * built only after a 25-second idle. The closing report is read from Robolectric shadows: started
 * intents, vibration and log lines.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cocos.lib.JsbBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, not a test (README: mvn test -Dtest=StartApp -Dscript="..."). Robolectric is
 * the Android host: it launches the manifest's launcher activity, so CyApplication runs first,
 * then hands each script command to the engine's bridge, runs the main looper past the delays
 * the commands start, launches an activity a command starts, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Tags are matched by exact equality, so log lines under any other tag are never printed.
     */
    private static final List<String> TAGS =
            Arrays.asList("cylxx", "JsbBridge", "FirebaseAnalytics", "BillingClient");

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Needs a launcher activity in the manifest; without one, launch is null and the next line
        // throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible.
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()),
                launch).setup();
        System.out.println("started " + app.getClass().getName() + " and " + launch.getComponent().getClassName());
        // Runs whatever the startup posted before the first command arrives.
        shadowOf(getMainLooper()).idle();
        // With no script property, the empty default splits into one empty command, which is
        // skipped; "a:x;;b" runs a with x, skips the empty middle, then runs b with "".
        for (String command : System.getProperty("script", "").split(";")) {
            if (command.isEmpty()) {
                continue;
            }
            // Only the first colon splits, so "a:b:c" sends a with "b:c".
            int colon = command.indexOf(':');
            System.out.println("script -> " + command);
            JsbBridge.callByScript(colon < 0 ? command : command.substring(0, colon),
                    colon < 0 ? "" : command.substring(colon + 1));
            shadowOf(getMainLooper()).idle();
        }
        // Moves the fake clock 25 seconds ahead so that delayed posts run; anything due later
        // never runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        // getNextStartedActivity removes each intent it returns, so the loop ends when all
        // recorded starts are used up. An implicit intent, such as the view intent of openURL, has
        // no component and is only printed.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() == null) {
                System.out.println("started " + started.getAction() + " " + started.getDataString());
                continue;
            }
            Activity activity = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(started.getComponent().getClassName()), started)
                    .setup().get();
            System.out.println("started " + started.getComponent().getClassName() + ", showing:");
            printTexts(activity.getWindow().getDecorView());
        }
        shadowOf(getMainLooper()).idle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Stays 0 when nothing vibrated, which skips the line.
        if (shadowOf(vibrator).getMilliseconds() > 0) {
            System.out.println("vibrated for " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Walks depth first, printing every TextView, buttons included; "title = Hi" is printed for a
     * view with id title and text Hi.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " = ";
            System.out.println("  " + id + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
