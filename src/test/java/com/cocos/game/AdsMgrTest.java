/*
 * Drives the static AdsMgr ad API against the launched activity: interstitial, rewarded and native
 * ads, loading, showing and reporting through callbacks. Every callback appends its name to one
 * shared list, so each assertion checks both which callbacks fired and in what order. Before each
 * test the static manager is cleared by reflection and built again. Tests steer loading by
 * rewriting the static AdsConfig unit lists, and they run the main looper with idle() so queued
 * loads and callbacks complete.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.ads.AdsMgr;
import com.cocos.game.ads.AdsMgr_Admob;
import com.cocos.game.callback.JPInstlCallback;
import com.cocos.game.callback.JPNativeCallback;
import com.cocos.game.callback.JPRewardCallback;
import com.cocos.game.callback.JPRewardLoadCallback;
import com.cocos.game.utils.AdsConfig;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The static ad API that the script calls by reflection, on the game activity. */
public class AdsMgrTest extends AppTestBase {
    /**
     * An ad unit id the tests expect to load. Lists made only of ids like "bad1" are expected to
     * fail at every unit, as the assertions show.
     */
    private static final String GOOD = "ca-app-pub-1111/2222";
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();

    private final JPInstlCallback instl = () -> calls.add("onClose");
    private final JPRewardCallback reward = new JPRewardCallback() {
        public void onRewarded() {
            calls.add("onRewarded");
        }

        public void onCancel() {
            calls.add("onCancel");
        }

        public void onNoAd() {
            calls.add("onNoAd");
        }
    };
    private final JPRewardLoadCallback rewardLoad = new JPRewardLoadCallback() {
        public void onLoaded() {
            calls.add("onLoaded");
        }

        public void onLoadFail() {
            calls.add("onLoadFail");
        }
    };
    private final JPNativeCallback nativeAd = new JPNativeCallback() {
        public void onAdError() {
            calls.add("onAdError");
        }

        public void onAdLoad() {
            calls.add("onAdLoad");
        }
    };

    /** As in a new process: no ad manager yet. */
    @Before
    public void newAdsMgr() throws Exception {
        // Clearing sAdsMgr before init makes init build a new manager, so ads cached by an earlier
        // test are not reused. The reset must come first.
        Field instance = AdsMgr_Admob.class.getDeclaredField("sAdsMgr");
        instance.setAccessible(true);
        instance.set(null, null);
        AdsMgr.init(app);
    }

    @Test
    public void loadsAndShowsInterstitialAndRewardedAdsThroughTheirCallbacks() {
        AdsMgr.loadInterstitialAd(activity);
        idle();
        assertTrue(AdsMgr.isInterstitialAdReady());
        AdsMgr.showInterstitialAd(activity, instl);
        idle();
        assertEquals(Arrays.asList("onClose"), calls);
        // Ready again straight after the close, as the test expects: the interstitial is loaded
        // again once it is dismissed.
        assertTrue(AdsMgr.isInterstitialAdReady());

        AdsMgr.loadRewardedAd(activity, rewardLoad);
        idle();
        assertTrue(AdsMgr.isRewardAdReady());
        AdsMgr.showRewardedAd(activity, reward);
        idle();
        // Trace: "onClose" from the earlier step, "onLoaded" from loadRewardedAd, "onRewarded"
        // from the show, then a second "onLoaded" from the reload after the show. The same load
        // callback hears both loads.
        assertEquals(Arrays.asList("onClose", "onLoaded", "onRewarded", "onLoaded"), calls);

        AdsMgr.showInterstitialAd(activity, instl);
        // resetActivity runs before the looper gets to the queued show, and the list is expected
        // to stay at four entries, so no callback arrives.
        AdsMgr.resetActivity();
        idle();
        assertEquals(4, calls.size());
    }

    @Test
    public void showsLoadFirstWhenNothingIsCached() {
        // Nothing is cached yet, so each show is expected to load first and then end in its usual
        // callback.
        AdsMgr.showInterstitialAd(activity, instl);
        AdsMgr.showRewardedAd(activity, reward);
        idle();
        assertEquals(Arrays.asList("onClose", "onRewarded"), calls);
    }

    @Test
    public void interstitialThatCannotLoadOrShowIsAClose() {
        AdsConfig.s_instl_bean.clear();
        AdsConfig.s_instl_bean.addAll(Arrays.asList("bad1", "bad2"));
        // Both units fail to load, yet the callback still gets onClose, so a caller waiting for
        // the close goes on.
        AdsMgr.showInterstitialAd(activity, instl);
        idle();
        assertEquals(Arrays.asList("onClose"), calls);

        AdsConfig.s_instl_bean.add(GOOD);
        AdsMgr.loadInterstitialAd(activity);
        idle();
        // The ad is loaded, but the activity is finishing, so the show fails. That failure is also
        // reported as onClose.
        activity.finish();
        AdsMgr.showInterstitialAd(activity, instl);
        idle();
        assertEquals(Arrays.asList("onClose", "onClose"), calls);
    }

    @Test
    public void rewardedLoadFailureAndNoAdAreReported() {
        AdsConfig.s_reward_bean.clear();
        AdsConfig.s_reward_bean.addAll(Arrays.asList("bad1", "bad2"));
        AdsMgr.loadRewardedAd(activity, rewardLoad);
        idle();
        assertEquals(Arrays.asList("onLoadFail"), calls);
        AdsMgr.showRewardedAd(activity, reward);
        idle();
        // The show adds "onNoAd", which tells the reward callback that nothing was shown. It is
        // followed by another "onLoadFail", which tells the load callback that a new load also
        // failed.
        assertEquals(Arrays.asList("onLoadFail", "onNoAd", "onLoadFail"), calls);
        assertFalse(AdsMgr.isRewardAdReady());
    }

    @Test
    public void rewardedShowThatFailsIsACancel() {
        AdsMgr.loadRewardedAd(activity, rewardLoad);
        idle();
        AdsMgr.showRewardedAd(activity, reward);
        // The activity finishes before the looper runs the show. The show becomes "onCancel", and
        // the reload after it still reports "onLoaded".
        activity.finish();
        idle();
        assertEquals(Arrays.asList("onLoaded", "onCancel", "onLoaded"), calls);
    }

    @Test
    public void nativeAdWalksUnitsReportsRevenueAndIsDestroyedOnClear() {
        AdsConfig.s_native_bean.clear();
        AdsConfig.s_native_bean.addAll(Arrays.asList("bad", GOOD));
        // The value is taken in micros: 1000 / 1,000,000 gives the "value=0.001" checked below.
        AdValue.setTestValue(new AdValue(AdValue.PrecisionType.PUBLISHER_PROVIDED, 1000));
        AdsMgr.loadNativeAd(activity, nativeAd);
        // Null until idle(), because the load only completes when the looper runs.
        assertNull(AdsMgr.getNativeAd());
        idle();
        AdsConfig.s_native_bean.clear();
        assertEquals(Arrays.asList("onAdError", "onAdLoad"), calls);
        NativeAd ad = AdsMgr.getNativeAd();
        assertNotNull(ad);
        // The revenue event is logged once the native ad loads, under the FirebaseAnalytics log
        // tag.
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(e -> e.startsWith("Ad_Impression_Revenue")
                && e.contains("value=0.001") && e.contains("precisionType=PUBLISHER_PROVIDED")));

        AdsMgr.clearNativeAd();
        assertNull(AdsMgr.getNativeAd());
        int revenueEvents = logs("FirebaseAnalytics").size();
        // After clearNativeAd, an impression on the old ad adds no analytics line, so the test
        // expects revenue reporting to stop once the ad is destroyed.
        ad.recordImpression();
        assertEquals(revenueEvents, logs("FirebaseAnalytics").size());
    }

    @Test
    public void nativeAdLoadsAgainAfterEveryUnitFailed() {
        AdsConfig.s_native_bean.clear();
        AdsConfig.s_native_bean.addAll(Arrays.asList("bad1", "bad2"));
        AdsMgr.loadNativeAd(activity, nativeAd);
        idle();
        // Both units failed on the first load, which reported one "onAdError". GOOD is put first
        // so that the second load can succeed and end in "onAdLoad".
        AdsConfig.s_native_bean.add(0, GOOD);
        AdsMgr.loadNativeAd(activity, nativeAd);
        idle();
        AdsConfig.s_native_bean.clear();
        assertEquals(Arrays.asList("onAdError", "onAdError", "onAdLoad"), calls);
        assertNotNull(AdsMgr.getNativeAd());
    }
}
