/*
 * Covers one-off script commands and helpers: analytics logging from "name:value" input, plain
 * logging, opening links, vibration, the rating and file-name helpers in UtilGame, cleanup when
 * the task root is destroyed, and the WorkManager configuration. Each test reads back what the
 * command produced, such as captured log lines, the recorded started intent or the shadow
 * vibrator.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.cocos.game.event.PurChasesEvent;
import com.cocos.game.utils.UtilGame;
import com.cocos.lib.JsbBridge;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.eventbus.EventBus;

public class ScriptCommandsTest extends AppTestBase {

    @Test
    public void logEventLogsTheNameWithItsValueAndIgnoresEmptyOrThreePartInput() {
        script("logEvent", "LEVEL");
        script("logEvent", "LEVEL:3");
        script("logEvent", "");
        script("logEvent", "a:b:c");
        // "app_open" comes from launch. "LEVEL" logs the name alone, and "LEVEL:3" adds msg=3.
        // Empty input and three-part input log nothing.
        assertEquals(Arrays.asList("app_open", "LEVEL", "LEVEL msg=3"), logs("FirebaseAnalytics"));
    }

    @Test
    public void onlyLogLogsTheTextUnderCylxx() {
        script("onlyLog", "hello");
        List<String> log = logs("cylxx");
        assertEquals("hello", log.get(log.size() - 1));
    }

    @Test
    public void userProtocolAndPrivacyOpenTheirUrls() {
        for (String command : Arrays.asList("userProtocol", "privacy")) {
            // Each command starts an ACTION_VIEW intent whose data is the argument passed in.
            script(command, "https://example.org/" + command);
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.org/" + command, view.getDataString());
        }
    }

    @Test
    public void vibrateRunsTheVibratorForTheGivenTime() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        script("vibrate", "40");
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        // The static method is expected to take effect the same way as the script command.
        AppActivity.vibrate(60);
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void utilGameRatesNamesFilesAndKnowsTheMainProcess() {
        UtilGame.rate(activity);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes starting an intent with no matching activity throw. Only the
        // web URL has a match registered, so the expected result is the web link.
        shadowOf(app).checkActivities(true);
        UtilGame.rate(activity);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());

        // Types 0, 1, 2, 3 and 11 map to prefixes, and type 4 gives an empty name. Type 0 leaves
        // out the second argument.
        assertEquals("All_a.jpg", UtilGame.getFileName(0, "a", "s"));
        assertEquals("Daily_a_s.jpg", UtilGame.getFileName(1, "a", "s"));
        assertEquals("Collection_a_s.jpg", UtilGame.getFileName(2, "a", "s"));
        assertEquals("Event_a_s.jpg", UtilGame.getFileName(3, "a", "s"));
        assertEquals("Gift_a_s.jpg", UtilGame.getFileName(11, "a", "s"));
        assertEquals("", UtilGame.getFileName(4, "a", "s"));
        assertTrue(UtilGame.isMainProcess(app));
    }

    @Test
    public void destroyingTheTaskRootDestroysTheBannerAndLeavesTheEventBus() {
        // Called without idle, so the banner load is still queued when the activity is destroyed.
        // No load is expected to complete, and a paid event posted afterwards reaches no script
        // message.
        JsbBridge.callByScript("showBannerAd", "");
        controller.pause().stop().destroy();
        idle();
        assertFalse(logs("cylxx").contains("banner onAdLoaded"));
        EventBus.getDefault().post(new PurChasesEvent(true, "549coins"));
        assertTrue(logs("JsbBridge").isEmpty());
    }

    @Test
    public void workManagerConfigurationLogsFromInfo() {
        // The configuration is expected to log from INFO level.
        assertEquals(Log.INFO, ((CyApplication) app).getWorkManagerConfiguration().getMinimumLoggingLevel());
    }
}
