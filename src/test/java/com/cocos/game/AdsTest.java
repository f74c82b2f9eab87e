/*
 * Exercises the ad flows that the app starts on its own or when the script calls a command through
 * JsbBridge: the app-open ad, banner, interstitial and rewarded ads, and revenue reporting.
 * Results are read back from the captured log: the "cylxx" tag holds the app's own lines,
 * "JsbBridge" holds messages sent to the script, and "FirebaseAnalytics" holds analytics events.
 * Timing is checked by running the main looper for exact numbers of milliseconds. Revenue is set
 * per test with AdValue.setTestValue, and the base class clears it afterwards.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.utils.AdsConfig;
import com.cocos.game.utils.MMKVAdPaid;
import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsTest extends AppTestBase {
    private static final String GOOD = "ca-app-pub-1111/2222";

    /**
     * Replaces the contents in place, because the code under test reads these static AdsConfig
     * lists directly.
     */
    private static void units(List<String> list, String... ids) {
        list.clear();
        list.addAll(Arrays.asList(ids));
    }

    /**
     * Counts only lines equal to the whole text, so a line that merely starts with it does not
     * count.
     */
    private static long count(String tag, String line) {
        return logs(tag).stream().filter(line::equals).count();
    }

    /**
     * A view of the last n lines. subList throws IndexOutOfBoundsException when fewer than n lines
     * have been logged.
     */
    private static List<String> last(List<String> lines, int n) {
        return lines.subList(lines.size() - n, lines.size());
    }

    /** The parameters of the latest analytics event of that name, or null. */
    private static Map<String, String> event(String name) {
        // Example: "Total_Ads_Revenue_001 value=0.025" gives {value=0.025}. A later matching line
        // replaces the map, so the newest event wins. The required space after the name means an
        // event logged with no parameters returns null.
        Map<String, String> params = null;
        for (String line : logs("FirebaseAnalytics")) {
            if (line.startsWith(name + " ")) {
                params = new HashMap<>();
                for (String pair : line.substring(name.length() + 1).split(" ")) {
                    params.put(pair.split("=")[0], pair.split("=")[1]);
                }
            }
        }
        return params;
    }

    private AdView banner() {
        return (AdView) bannerContainer().getChildAt(0);
    }

    /** Back to the foreground: AppActivity is again the only started activity. */
    private void foreground() {
        // Leaving and coming back like this is what the tests expect to start a new app-open load.
        controller.pause().stop();
        controller.restart().resume();
    }

    @Test
    public void appOpenAdLoadsTheFirstSplashUnit300msAfterStartAndShowsWithItsRevenue() {
        AdsConfig.s_splash_bean.add(GOOD);
        AdValue.setTestValue(new AdValue(AdValue.PrecisionType.ESTIMATED, 25000));
        foreground();
        // Splitting 299 ms and 1 ms pins the load to the 300 ms mark named in the test. The eight
        // lines checked next are asserted only after the last millisecond.
        idleFor(299);
        assertEquals(1, count("cylxx", "open ad loading"));
        idleFor(1);
        // The expected unit is whichever id is first in the splash list, not necessarily GOOD.
        // 25000 micros is 0.025, which reaches the one-cent reporting level, so
        // Total_Ads_Revenue_001 is logged with the whole 0.025.
        assertEquals(Arrays.asList("splash ad load start: " + AdsConfig.s_splash_bean.get(0),
                "splash ad load succ: " + AdsConfig.s_splash_bean.get(0), "show open ad",
                "Ad showed fullscreen content.", "firebase log:Ad_Impression_Revenue",
                "currentTaichiTroasCache: 0.025", "firebase log:Total_Ads_Revenue_001",
                "Ad dismissed fullscreen content."), last(logs("cylxx"), 8));
        assertEquals("ESTIMATED", event("Ad_Impression_Revenue").get("precisionType"));
        assertEquals("0.025", event("Ad_Impression_Revenue").get("value"));
        assertEquals(0.025, Double.parseDouble(event("Total_Ads_Revenue_001").get("value")), 1e-6);
    }

    @Test
    public void appOpenAdLoadsOneAtATimeAndANewOneForEachForeground() {
        foreground();
        // Two foregrounds in a row, before either 300 ms wait ends, are expected to give two loads
        // and two displayed ads.
        foreground();
        idleFor(300);
        assertEquals(2, count("cylxx", "open ad loading"));
        assertEquals(2, count("cylxx", "Ad showed fullscreen content."));
    }

    @Test
    public void appOpenAdShowsOnTheNextLaunchWhenTheGameClosedWhileItLoaded() {
        controller.pause().stop().destroy();
        ActivityController<AppActivity> closing = Robolectric.buildActivity(AppActivity.class).setup();
        closing.get().finish();
        // Counts include the launch done in launchApp. The ad attempted while this finished
        // activity closes is expected to reach the screen only after a new AppActivity starts,
        // which gives three show attempts but only two displays.
        closing.pause().stop().destroy();
        idleFor(1000);
        assertEquals(2, count("cylxx", "show open ad"));

        // Reassigned so that closeApp in the base class destroys this activity and not the one
        // already destroyed.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idleFor(1000);
        assertEquals(3, count("cylxx", "show open ad"));
        assertEquals(2, count("cylxx", "Ad showed fullscreen content."));
    }

    @Test
    public void showBannerAdLoadsTheFirstBannerUnitIntoTheContainer() {
        script("showBannerAd", "");
        assertEquals(AdsConfig.s_banner_bean.get(0), banner().getAdUnitId());
        assertTrue(logs("cylxx").contains("banner onAdLoaded"));
    }

    @Test
    public void bannerWalksFailedUnitsAndReloadsTwentySecondsAfterTheList() {
        units(AdsConfig.s_banner_bean, "bad", GOOD);
        // "bad" fails, GOOD fills the container, and exactly one load succeeds.
        script("showBannerAd", "");
        assertEquals(GOOD, banner().getAdUnitId());
        assertEquals(1, count("cylxx", "banner onAdLoaded"));

        AdsConfig.s_banner_bean.clear();
        // Showing with an empty list schedules a retry. The list is refilled afterwards, and the
        // retry reads it only at 20000 ms: one load line at 19999 ms, then a second successful
        // load.
        script("showBannerAd", "");
        units(AdsConfig.s_banner_bean, GOOD);
        idleFor(19999);
        assertEquals(1, count("cylxx", "load banner ad: " + GOOD));
        idleFor(1);
        assertEquals(2, count("cylxx", "banner onAdLoaded"));

        units(AdsConfig.s_banner_bean, "bad");
        script("showBannerAd", "");
        idleFor(19999);
        // The count includes the "bad" attempt from the first step. This show adds one more
        // attempt, and the failed pass adds a third at the 20-second mark.
        assertEquals(2, count("cylxx", "load banner ad: bad"));
        idleFor(1);
        assertEquals(3, count("cylxx", "load banner ad: bad"));
    }

    @Test
    public void showInterstitialAdLoadsShowsAndPreloadsAfterDismiss() {
        String unit = AdsConfig.s_instl_bean.get(0);
        script("showInterstitialAd", "");
        // One show: load, display, impression, dismiss, then a reload of the same unit.
        assertEquals(Arrays.asList("load interstitial ad:" + unit, "onAdLoaded",
                "Ad showed fullscreen content.", "Ad recorded an impression.",
                "Ad dismissed fullscreen content.", "load interstitial ad:" + unit, "onAdLoaded"),
                last(logs("cylxx"), 7));
    }

    @Test
    public void interstitialWalksFailedUnitsAndShowsOnlyWhatLoadsWithinThreeSeconds() {
        units(AdsConfig.s_instl_bean, "bad", GOOD);
        JsbBridge.callByScript("showInterstitialAd", "");
        // The clock moves 3 s before the looper runs the queued loads. The walk ends at GOOD
        // loaded, but none of the last four lines is a show, because the ad arrived outside the
        // window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        idle();
        assertEquals(Arrays.asList("load interstitial ad:bad",
                "load interstitial ad result:No ad to show for unit bad  == { Ad unit: bad, Adapter: none }",
                "load interstitial ad:" + GOOD, "onAdLoaded"), last(logs("cylxx"), 4));

        script("showInterstitialAd", "");
        assertEquals(Arrays.asList("Ad showed fullscreen content.", "Ad recorded an impression.",
                "Ad dismissed fullscreen content."), last(logs("cylxx"), 7).subList(0, 3));
    }

    @Test
    public void rewardedAdTellsTheScriptItsStatusAndTheRewardThenPreloads() {
        script("load_reward", "");
        script("showRewardAd", "coins");
        // "reward_status true" comes from load_reward, and "coins true" from the show. The reload
        // after the show sends a second "reward_status true".
        assertEquals(Arrays.asList("reward_status true", "coins true", "reward_status true"),
                logs("JsbBridge"));
        assertTrue(logs("FirebaseAnalytics").contains("coins"));
    }

    @Test
    public void rewardedAdFailuresReachTheScriptAsFalse() {
        units(AdsConfig.s_reward_bean, "bad1", "bad2");
        script("load_reward", "");
        assertEquals(Arrays.asList("reward_status false"), logs("JsbBridge"));

        units(AdsConfig.s_reward_bean, GOOD);
        // The first show runs fully: load true, hint true, reload true. The second show is queued,
        // and the activity finishes before the looper runs it, so it sends "hint false", and the
        // reload after it still sends true.
        script("showRewardAd", "hint");
        JsbBridge.callByScript("showRewardAd", "hint");
        activity.finish();
        idle();
        assertEquals(Arrays.asList("reward_status false", "reward_status true", "hint true",
                "reward_status true", "hint false", "reward_status true"), logs("JsbBridge"));
    }

    @Test
    public void waitAdTimeOutFailsThePendingRewardTypeAndKeepsALateAdForTheNextShow() {
        units(AdsConfig.s_reward_bean, "bad");
        script("showRewardAd", "level2");
        // The pending type level2 is failed together with the status.
        script("waitAdTimeOut", "");
        assertEquals(Arrays.asList("reward_status false", "level2 false"), logs("JsbBridge"));

        units(AdsConfig.s_reward_bean, GOOD);
        JsbBridge.callByScript("showRewardAd", "level3");
        // The timeout fails level3 while the load is still queued. The load then completes during
        // idle ("reward_status true"), and the next show uses that kept ad.
        script("waitAdTimeOut", "");
        script("showRewardAd", "level3");
        assertEquals(Arrays.asList("level3 false", "reward_status true", "level3 true",
                "reward_status true"), last(logs("JsbBridge"), 4));
    }

    @Test
    public void paidAdEventLogsRevenueAndPoolsItInStorage() {
        AdValue.setTestValue(new AdValue(AdValue.PrecisionType.PRECISE, 2500));
        script("showInterstitialAd", "");
        Map<String, String> revenue = event("Ad_Impression_Revenue");
        // 2500 micros is 0.0025 USD. That is below one cent, so no total event is logged, and the
        // amount is kept in MMKV storage instead.
        assertEquals("0.0025", revenue.get("value"));
        assertEquals("USD", revenue.get("currency"));
        assertEquals("PRECISE", revenue.get("precisionType"));
        assertNull(event("Total_Ads_Revenue_001"));
        assertEquals(0.0025f, MMKV.mmkvWithID("game_ad_paid").decodeFloat("GAME_TAICHI", 0f), 1e-7f);
    }

    @Test
    public void pooledRevenueIsReportedOnceItReachesOneCentThenCleared() {
        AdValue.setTestValue(new AdValue(AdValue.PrecisionType.PRECISE, 6000));
        script("showBannerAd", "");
        // The banner's paid event pools 0.006. Loading the reward ad is expected to add nothing,
        // so the pool stays at 0.006.
        script("load_reward", "");
        assertNull(event("Total_Ads_Revenue_001"));
        assertEquals(0.006f, MMKVAdPaid.getTaichiTroasCache(), 1e-7f);

        script("showRewardAd", "coins");
        // The shown rewarded ad adds another 0.006: 0.006 + 0.006 = 0.012, which reaches one cent,
        // so the total is reported and the pool is reset to zero.
        assertEquals(0.012, Double.parseDouble(event("Total_Ads_Revenue_001").get("value")), 1e-6);
        assertEquals(0f, MMKVAdPaid.getTaichiTroasCache(), 0f);
    }

    @Test
    public void precisionCodesAreNamed() {
        String[] names = {"UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE", "Invalid"};
        // Codes 0 to 3 map to their names. Code 7 is outside them and is expected to read
        // "Invalid".
        int[] codes = {0, 1, 2, 3, 7};
        for (int i = 0; i < codes.length; i++) {
            AdValue.setTestValue(new AdValue(codes[i], 1));
            script("showBannerAd", "");
            assertEquals(names[i], event("Ad_Impression_Revenue").get("precisionType"));
        }
    }
}
