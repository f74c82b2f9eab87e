/*
 * Sets up the main process at launch (key-value storage, ad config, the mobile ads SDK, billing
 * and analytics) and shows an app open ad when the game's AppActivity is the first activity
 * started. Lifecycle callbacks keep a count of started activities and a static currentActivity.
 * When the count reaches one on an AppActivity, a main-thread handler posts a delayed message that
 * asks AppOpenAdManager to show its ad. The manager shows a loaded ad younger than four hours, or
 * else starts a load and shows it on success. Each paid impression is logged, and its revenue is
 * added to a stored running total that is logged as one event once it reaches 0.01.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.cocos.game.billing.BillingUtil;
import com.cocos.game.utils.AdsConfig;
import com.cocos.game.utils.FLog;
import com.cocos.game.utils.JSLog;
import com.cocos.game.utils.MMKVAdPaid;
import com.cocos.game.utils.UtilGame;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CyApplication extends MultiDexApplication
        implements Configuration.Provider, Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Supplies WorkManager's configuration through Configuration.Provider; only the minimum log
     * level is changed, to INFO.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }

    /**
     * Application context that AppOpenAdManager uses for loads; set only in the main process.
     */
    private static Context sContext;
    /**
     * Number of activities started and not yet stopped; the ad check is posted when a start takes
     * it from zero to one.
     */
    private int mActCount = 0;
    /**
     * Target of every ad show; kept while an ad is showing, and cleared once every activity has
     * stopped.
     */
    private static Activity currentActivity;
    private static final int MESSAGE_CHECK_SPLASH_AD = 30003;
    private SplashHandler mHandler = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Work below runs once, in the main process; secondary processes skip ad, billing and
        // analytics setup, and sContext stays null there.
        if (!UtilGame.isMainProcess(this)) {
            return;
        }
        sContext = this;
        MMKV.initialize(this);

        AdsConfig.init();
        // Nothing waits on the empty completion callback; the first load is only triggered later,
        // from an activity start.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        BillingUtil.initBilling(this);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        // Logs one APP_OPEN event per main-process launch and hands the instance to FLog for later
        // events.
        if (analytics != null) {
            analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
            FLog.initFirebaseAnalytics(analytics);
        }
        // From here on, onActivityStarted and onActivityStopped see every activity of the app and
        // drive the start count.
        registerActivityLifecycleCallbacks(this);
        // Created before any activity can start, since onActivityStarted reads appOpenAdManager
        // without a null check.
        appOpenAdManager = new AppOpenAdManager();
        if (mHandler == null) {
            mHandler = new SplashHandler(Looper.getMainLooper(), this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AdsConfig.release();
        if (mHandler != null) {
            // Drops any pending splash-ad check so none is delivered after teardown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Runs on the main looper and holds the application only through a weak reference; the
     * reference is static, so the most recently constructed handler sets the application every
     * instance uses.
     */
    private static class SplashHandler extends Handler {
        private static WeakReference<CyApplication> applicationRef;

        public SplashHandler(Looper mainLooper, CyApplication application) {
            super(mainLooper);
            applicationRef = new WeakReference<>(application);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHECK_SPLASH_AD) {
                CyApplication application = applicationRef.get();
                if (application != null && application.appOpenAdManager != null) {
                    // Shows on whatever currentActivity is when the message arrives, 300 ms after
                    // the start, not on the activity that posted it.
                    application.appOpenAdManager.showSplashAd(currentActivity);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActCount++;
        // While an ad is showing, a newly started activity does not replace the show target.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
        // Only a start whose activity's local class name contains AppActivity can post the check;
        // the count is still updated for every activity.
        if (currentActivity == null || currentActivity.isFinishing()) return;
        String name = currentActivity.getLocalClassName();
        if (TextUtils.isEmpty(name)) return;
        if (!name.contains("AppActivity")) return;
        JSLog.e("onStart" + " count: " + mActCount);
        // Example: coming back from the background, the first start takes the count from 0 to 1
        // and posts the check; a second activity started on top makes it 2 and posts nothing.
        if (mActCount == 1) {
            // 在被调出后台的第一个页面，显示开屏广告
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SPLASH_AD, 300);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Clamped at zero so an unmatched stop cannot push the count negative and block the next
        // zero-to-one start.
        if (--mActCount < 0) mActCount = 0;
        // In the background no activity is a show target; an ad that loads meanwhile is kept for
        // the next start.
        if (mActCount == 0) currentActivity = null;
        JSLog.e("onStop" + " count: " + mActCount);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Called after an ad is dismissed or fails to show; the splash path passes a listener that
     * does nothing.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Created in onCreate of the main process only; stays null in other processes.
     */
    private AppOpenAdManager appOpenAdManager;

    /**
     * Inner class that loads and shows app open ads.
     */

    private static class AppOpenAdManager {
        // splash ad
        public AppOpenAdManager() {
        }

        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        private long lastLoadTime = 0;

        /**
         * The loaded ad not yet shown; set to null after dismissal or show failure, so the next
         * showAd starts a new load.
         */
        private AppOpenAd appOpenAd = null;
        /**
         * True from the start of a load until either load callback runs, so preloadAd never starts
         * a second load meanwhile.
         */
        private boolean isLoading = false;
        private boolean isShowingAd = false;
        /**
         * Set to 0 for a configured unit or -1 for the built-in unit, then increased by one on
         * each failed load.
         */
        private int loadFailureCount = 0;

        private final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                Bundle bundle = new Bundle();
                // Converts micros to currency units: 25000 micros gives 0.025.
                double value = adValue.getValueMicros() / (double) 1000000;
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                int precision = adValue.getPrecisionType();
                String precisionTypeStr;
                // Maps the SDK precision constant to a name; any other integer is reported as
                // Invalid.
                switch (precision) {
                    case AdValue.PrecisionType.ESTIMATED:
                        precisionTypeStr = "ESTIMATED";
                        break;
                    case AdValue.PrecisionType.PRECISE:
                        precisionTypeStr = "PRECISE";
                        break;
                    case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                        precisionTypeStr = "PUBLISHER_PROVIDED";
                        break;
                    case AdValue.PrecisionType.UNKNOWN:
                        precisionTypeStr = "UNKNOWN";
                        break;

                    default:
                        precisionTypeStr = "Invalid";
                        break;
                }
                bundle.putString("precisionType", precisionTypeStr);
                FLog.OnEvent("Ad_Impression_Revenue", bundle);
                float currentTaichiTroasCache;
                float currentValue = (float) value;
                // Adds this impression to the stored running total. Example: a stored 0.004 plus
                // 0.003 gives 0.007, below 0.01, so only 0.003 is passed to addTaichiTroas; if the
                // total reaches 0.012 instead, that total is logged and the store cleared.
                currentTaichiTroasCache = (float) (MMKVAdPaid.getTaichiTroasCache() + value);
                JSLog.e("currentTaichiTroasCache: " + currentTaichiTroasCache);
                // From here value holds the running total, so both the threshold and the logged
                // VALUE are cumulative, not per impression.
                value = currentTaichiTroasCache;
                if (value >= 0.01) {
                    Bundle total = new Bundle();
                    total.putDouble(FirebaseAnalytics.Param.VALUE, value);
                    total.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    FLog.OnEvent("Total_Ads_Revenue_001", total);
                    MMKVAdPaid.clearTaichiTroasCache();
                } else {
                    MMKVAdPaid.addTaichiTroas(currentValue);
                }
            }
        };

        /**
         * Starts an asynchronous portrait app open ad load; isLoading stays true until one of the
         * two callbacks clears it.
         */
        private void loadAdUnit(Context context, String adUnit) {
            JSLog.e("splash ad load start: " + adUnit);
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, adUnit, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            // Starts the four-hour freshness window that isAdAvailable checks.
                            lastLoadTime = (new Date()).getTime();
                            JSLog.e("splash ad load succ: " + appOpenAd.getAdUnitId());
                            // Shows at once on success, on whatever currentActivity is then; if no
                            // activity is started, showAd returns without showing and the ad is
                            // kept for the next start.
                            showSplashAd(currentActivity);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            JSLog.e("splash ad load failed: " + loadAdError.getMessage());
                            isLoading = false;
                            // No retry is made here; the next showAd call starts a new preload.
                            loadFailureCount++;
                        }
                    });
        }

        /**
         * Shows through showAd with a do-nothing completion listener; the target is read from
         * currentActivity inside showAd.
         */
        private void showSplashAd(@NonNull Activity activity) {
            showAd(AppOpenAdManager::noOp);
        }

        private static void noOp() {
        }

        /**
         * Check if the ad was loaded within the given number of hours.
         */
        private boolean isLoadedWithin(long numHours) {
            // Example: an ad loaded 5 hours ago gives 18,000,000 ms, not below 4 × 3,600,000 =
            // 14,400,000, so false. With lastLoadTime still 0 the difference is the whole epoch
            // time, also false.
            long dateDifference = (new Date()).getTime() - this.lastLoadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        public boolean isAdAvailable() {
            return appOpenAd != null && isLoadedWithin(4);
        }

        /**
         * Load an ad unless one is already loading or available.
         */
        public void preloadAd(Context context) {
            // Prevents overlapping loads and the replacement of a fresh ad.
            if (isLoading || isAdAvailable()) {
                return;
            }
            JSLog.e("open ad loading");
            // Only the first configured unit is tried; with no configured list the built-in unit
            // string is loaded instead.
            if (AdsConfig.s_splash_bean != null && AdsConfig.s_splash_bean.size() > 0) {
                loadFailureCount = 0;
                loadAdUnit(context, AdsConfig.s_splash_bean.get(0));
            } else {
                loadFailureCount = -1;
                loadAdUnit(context, "ca-app-pub-0000000000000000/0000000000");
            }
        }

        /**
         * Show the ad if one isn't already showing.
         */
        public void showAd(@NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                JSLog.e("The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, preloadAd the ad.
            if (!isAdAvailable()) {
                JSLog.e("The app open ad is not ready yet.");
                // preloadAd an ad unit.
                preloadAd(sContext);
                return;
            }

            JSLog.e("show open ad");
            // Listener and callback are attached on every attempt, even when the activity check
            // below returns without showing.
            appOpenAd.setOnPaidEventListener(paidEventListener);
            // 显示事件回调
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            JSLog.e("Ad dismissed fullscreen content.");
                            // Clearing the ad here makes the next showAd start a new load.
                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when fullscreen content failed to show.
                            JSLog.e(adError.getMessage());
                            // A show failure is handled like a dismissal, so the caller's listener
                            // still runs once.
                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            JSLog.e("Ad showed fullscreen content.");
                        }
                    });
            // Marked showing only when there is an activity to show on; a dismiss or failure
            // callback clears it.
            if (currentActivity == null || currentActivity.isFinishing()) return;
            isShowingAd = true;
            appOpenAd.show(currentActivity);
        }
    }
}
