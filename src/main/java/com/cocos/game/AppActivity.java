/*
 * Hosts the Cocos game screen and turns script commands into Android work: Google Mobile Ads
 * banners, interstitials and rewarded ads, in-app purchases, analytics events, vibration and
 * opening links. Commands arrive through the JsbBridge callback registered in onCreate, and
 * results go back to the script through JsbBridge.sendToScript. Each ad kind tries the unit IDs
 * listed in AdsConfig in order and moves to the next one when a load fails. It uses a fixed unit
 * ID when its list is empty or null. Loaded ads, loading flags and list positions are fields
 * shared by the loaders, the show methods and the ad callbacks.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import com.cocos.game.billing.BillingUtil;
import com.cocos.game.event.PurChasesEvent;
import com.cocos.game.utils.AdsConfig;
import com.cocos.game.utils.FLog;
import com.cocos.game.utils.JSLog;
import com.cocos.game.utils.MMKVAdPaid;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.service.SDKWrapper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppActivity extends CocosActivity {
    /**
     * Static so that vibrate(int) can be called without an instance; it stays null, and vibrate
     * does nothing, until the first onCreate fetches the system Vibrator.
     */
    private static Vibrator s_vibrator;

    /**
     * Carries the delayed banner reload message on the main looper; created once in onCreate.
     */
    private BannerHandler mHandler;
    /**
     * Message code for a banner reload; BannerHandler answers it with loadBannerAd(false), which
     * starts again from the first banner unit ID.
     */
    private static final int MESSAGE_LOAD_BANNER = 10002;

    /**
     * Splits an analytics command at ':' and forwards it to FLog: "level_start:3" becomes
     * FLog.OnEvent("level_start", "3") and "level_start" a one-argument event. A trailing colon,
     * as in "boot:", gives one part because String.split drops trailing empty strings. Text with
     * two or more separating colons gives three or more parts and is dropped without logging, as
     * is null or empty text.
     */
    private void OnEvent(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        String[] args = msg.split(":");
        if (args.length == 1) {
            FLog.OnEvent(args[0]);
        } else if (args.length == 2) {
            FLog.OnEvent(args[0], args[1]);
        }
    }

    /**
     * Writes script-supplied text to the log through JSLog.e without recording an analytics event.
     */
    private void OnLog(String msg) {
        JSLog.e(msg);
    }

    /**
     * Static nested class holding only a WeakReference, so a reload message waiting 20 seconds in
     * the queue does not keep a destroyed activity reachable; if the activity has been collected
     * the message is dropped.
     */
    private static class BannerHandler extends Handler {
        private final WeakReference<AppActivity> activityRef;

        public BannerHandler(Looper looper, AppActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppActivity activity = activityRef.get();
            if (activity == null)
                return;

            // Only MESSAGE_LOAD_BANNER is handled; any other message code is ignored.
            switch (msg.what) {
                case MESSAGE_LOAD_BANNER:
                    activity.loadBannerAd(false);
                    break;
            }
        }
    }

    /**
     * Used for both the userProtocol and privacy commands; the URL comes straight from the script.
     */
    private void goToWebView(String url) {
        CocosHelper.openURL(url);
    }

    /**
     * 支付初始化
     */
    private void initPurchases() {
        // Product IDs handed to BillingUtil.connect. onPurchases treats "549coins" and "769coins"
        // differently from the rest, so those two names must stay in step with the checks there.
        List<String> canProductIDs = new ArrayList<>();
        canProductIDs.add("549coins");
        canProductIDs.add("769coins");
        canProductIDs.add("999coins");
        canProductIDs.add("1999coins");
        canProductIDs.add("2999coins");
        canProductIDs.add("3177coins");
        canProductIDs.add("3256coins");
        BillingUtil.connect(canProductIDs);
    }

    /**
     * Script key under which the outcome of the current rewarded ad is sent back; set by
     * showRewardAd and empty before its first call. onPurchases and waitAdTimeOut also send
     * "false" under this key.
     */
    private String mRewardType = "";

    /**
     * This and the following lifecycle overrides forward each event to SDKWrapper.shared(); some
     * forward before calling super and some after, so keep each order as written when editing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up what the script commands rely on, in order: the SDK wrapper, the banner handler, the
     * shared vibrator, the script callback, the bottom banner container, the consent check, a
     * delayed billing connection and EventBus registration. loadBannerAd attaches its AdView only
     * when mBannerContainer is non-null, so the container must exist before a banner is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);

        // The main looper makes the 20-second banner reload run on the UI thread.
        if (mHandler == null) {
            mHandler = new BannerHandler(Looper.getMainLooper(), this);
        }

        // Fetched only once per process because the field is static; later instances reuse it.
        if (s_vibrator == null) {
            s_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Commands are matched by exact name in arg0, with arg1 as their single string argument,
        // and unknown names are ignored. Ad, timeout and purchase commands are posted with
        // runOnUiThread. Logging, links and vibration run on whichever thread invokes the
        // callback.
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String arg0, String arg1) {
                switch (arg0) {
                    case "showBannerAd":
                        runOnUiThread(this::loadBanner);
                        break;
                    case "showInterstitialAd":
                        runOnUiThread(this::showInterstitial);
                        break;
                    case "load_reward":
                        runOnUiThread(this::loadReward);
                        break;
                    case "showRewardAd":
                        // arg1 is the reward type, which later becomes the script key for the
                        // reward result.
                        runOnUiThread(() -> showReward(arg1));
                        break;
                    case "logEvent":
                        OnEvent(arg1);
                        break;
                    case "userProtocol":
                    case "privacy":
                        goToWebView(arg1);
                        break;
                    case "waitAdTimeOut":
                        runOnUiThread(this::waitTimeOut);
                        break;
                    case "purchases":
                        // arg1 has the form "power:coins" and is parsed by startPurchases.
                        runOnUiThread(() -> startPurchase(arg1));
                        break;
                    case "vibrate":
                        // arg1 must be a decimal integer: Integer.parseInt throws
                        // NumberFormatException on anything else, including null.
                        vibrate(Integer.parseInt(arg1));
                        break;
                    case "onlyLog":
                        OnLog(arg1);
                        break;
                }
            }

            // These private helpers let the method references above reach the activity's methods
            // from inside the anonymous callback.
            private void loadBanner() {
                loadBannerAd(false);
            }

            private void showInterstitial() {
                showInterstitialAd();
            }

            private void loadReward() {
                loadRewardAd(false);
            }

            private void showReward(String type) {
                showRewardAd(type);
            }

            private void waitTimeOut() {
                waitAdTimeOut();
            }

            private void startPurchase(String id) {
                startPurchases(id);
            }
        });

        // A full-width container pinned to the bottom; each banner load replaces its child, so at
        // most one AdView sits in it.
        mBannerContainer = new FrameLayout(this);
        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_params.gravity = Gravity.BOTTOM;
        mBannerContainer.setLayoutParams(fl_params);
        // The container is added as the last child of the FrameLayout found by contentViewId, so
        // it is drawn over the earlier children.
        FrameLayout contentView = findViewById(contentViewId);
        contentView.addView(mBannerContainer);

        // Consent is requested without tagging the user as under the age of consent. The form
        // appears only if the UMP SDK reports it is required. Update and form errors are only
        // logged, and no ad load waits on this result.
        ConsentRequestParameters uParams = new ConsentRequestParameters
                .Builder().setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                uParams,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            if (loadAndShowError != null) {
                                JSLog.e(String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                            }
                        }
                ),
                formError -> JSLog.e(String.format("%s: %s", formError.getErrorCode(), formError.getMessage()))
        );

        // Billing connects 5000 ms after creation; new Handler() binds to the looper of the thread
        // running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPurchases();
            }
        }, 5000);

        // Lets onPurchases receive PurChasesEvent; onDestroy unregisters the same instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        EventBus.getDefault().unregister(this);
        // Shared cleanup runs only when this activity is the root of its task; every instance
        // destroys its own banner and unregisters from EventBus above.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    /**
     * Receives purchase results posted on EventBus. On success, "549coins" and "769coins" (case
     * ignored) are sent as MONEY_REMOVEAD and every other ID as MONEY_ADD_POWER_COINS, then
     * "false" goes out under mRewardType and a success toast is shown. A failed purchase only
     * shows the retry toast. pue.id must be non-null when ok is true, since equalsIgnoreCase is
     * called on it.
     */
    @Subscribe
    public void onPurchases(PurChasesEvent pue) {
        //处理支付结果
        JSLog.e("AppActivity: " + pue.ok + " pid:" + pue.id);
        if (pue.ok) {
            if (pue.id.equalsIgnoreCase("549coins") || pue.id.equalsIgnoreCase("769coins")) {
                JsbBridge.sendToScript("MONEY_REMOVEAD", pue.id);
            } else {
                JsbBridge.sendToScript("MONEY_ADD_POWER_COINS", pue.id);
            }
            JsbBridge.sendToScript(mRewardType, "false");
            Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    /**
     * Does nothing before the first onCreate; v is passed to Vibrator.vibrate(long) as a duration
     * in milliseconds.
     */
    public static void vibrate(int v) {
        if (s_vibrator == null)
            return;
        s_vibrator.vibrate(v);
    }

    private FrameLayout mBannerContainer;
    /**
     * The banner currently in mBannerContainer, or null after onDestroy or before the first load.
     */
    private AdView mAdView;

    /**
     * Replaces any current banner with a fresh AdView and loads one unit ID from
     * AdsConfig.s_banner_bean. isRetry false starts at index 0, and true moves one index on, which
     * the failure listener uses. With two IDs, index 0 fails, then index 1 fails, then index 2 is
     * out of range. At that point a reload is scheduled 20000 ms later, and it starts over at
     * index 0.
     */
    private void loadBannerAd(boolean isRetry) {
        // Destroy any existing banner ad.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }

        // Create a new AdView.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);

        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_params.gravity = Gravity.BOTTOM;
        mAdView.setLayoutParams(fl_params);
        // removeAllViews keeps a single banner in the container; the new AdView is attached even
        // when the load below is deferred.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(mAdView);
        }

        String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        if (AdsConfig.s_banner_bean != null && AdsConfig.s_banner_bean.size() > 0) {
            // Index 0 on a fresh load, one past the previous attempt on a retry.
            mAdIndex = isRetry ? (mAdIndex + 1) : 0;
            if (mAdIndex >= 0 && mAdIndex < AdsConfig.s_banner_bean.size()) {
                adUnitId = AdsConfig.s_banner_bean.get(mAdIndex);
            } else {
                // Every listed ID has been tried: BannerHandler restarts from index 0 after 20
                // seconds, and the unloaded AdView stays in the container meanwhile.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_BANNER, 20 * 1000);
                    return;
                }
            }
        } else {
            // With no banner list the load is deferred by 20 seconds each time and the list is
            // checked again when the message arrives. The fallback ID below is reached only while
            // mHandler is null, that is, before onCreate has created it.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_BANNER, 20 * 1000);
                return;
            }
            mAdIndex = -1;
            adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }

        // An empty entry in the list is skipped by retrying with the next index; a list of only
        // empty entries ends in the 20-second wait.
        if (TextUtils.isEmpty(adUnitId)) {
            loadBannerAd(true);
            return;
        }

        JSLog.e("load banner ad: " + adUnitId);
        mAdView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Copied into an effectively final local so the listener can report which unit failed.
        String bannerAdUnitId = adUnitId;
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                JSLog.e("banner onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                JSLog.e("banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                JSLog.e("banner onAdFailedToLoad");
                JSLog.e("err:" + loadAdError.getMessage());
                // The event value is the unit ID, an underscore and the error message; the next
                // unit is tried at once.
                FLog.OnEvent("BANNER_FAIL", bannerAdUnitId + "_" + loadAdError.getMessage());
                loadBannerAd(true);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                JSLog.e("banner onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                JSLog.e("banner onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                JSLog.e("banner onAdOpened");
            }
        });
        // The shared paid-event listener records banner revenue the same way as full-screen
        // revenue.
        mAdView.setOnPaidEventListener(mPaidEventListener);
        mAdView.loadAd(adRequest);
    }

    /**
     * The loaded, not yet shown full-screen ads; null when none is ready, and cleared once an ad
     * is dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    /**
     * Expects "power:coins": "5:100" opens PurchasesActivity with string extras power="5" and
     * coins="100". Null or empty input, or input without a colon, is ignored, and any parts after
     * the second are dropped.
     */
    private void startPurchases(String args) {
        if (TextUtils.isEmpty(args)) {
            return;
        }
        String[] strings = args.split(":");
        if (strings.length < 2) {
            return;
        }
        Intent intent = new Intent(this, PurchasesActivity.class);
        intent.putExtra("power", strings[0]);
        intent.putExtra("coins", strings[1]);
        startActivity(intent);
    }

    /**
     * Called when the script stops waiting for a rewarded ad. The flag keeps a load still in
     * progress from showing its ad, and the script gets "false" under the current reward type.
     * showRewardAd clears the flag again.
     */
    private void waitAdTimeOut() {
        mIsWaitAdTimeOut = true;
        JsbBridge.sendToScript(mRewardType, "false");
    }

    private boolean mIsWaitAdTimeOut = false;
    private long mLoadInstlTime = 0;
    /**
     * Position in AdsConfig.s_banner_bean of the banner being loaded; -1 before any load.
     */
    private int mAdIndex = -1;

    /**
     * Logs each paid event and batches revenue until the total reaches 0.01. The value arrives in
     * micros, so 5000 micros becomes 0.005. The currency is written as the fixed string USD.
     */
    private final OnPaidEventListener mPaidEventListener = adValue -> {
        Bundle impressionParams = new Bundle();
        double revenue = adValue.getValueMicros() / 1000000d;
        impressionParams.putDouble("value", revenue);
        impressionParams.putString("currency", "USD");
        int precision = adValue.getPrecisionType();
        // Each precision type maps to its name; any other code is reported as "Invalid".
        impressionParams.putString("precisionType",
                precision == AdValue.PrecisionType.UNKNOWN ? "UNKNOWN" :
                        (precision == AdValue.PrecisionType.ESTIMATED ? "ESTIMATED" :
                                (precision == AdValue.PrecisionType.PUBLISHER_PROVIDED ? "PUBLISHER_PROVIDED" :
                                        (precision == AdValue.PrecisionType.PRECISE ? "PRECISE" : "Invalid"))));
        FLog.OnEvent("Ad_Impression_Revenue", impressionParams);

        // Adds this revenue to the stored running total. With 0.006 stored and 0.005 earned, the
        // sum 0.011 reaches the threshold, so Total_Ads_Revenue_001 is sent with 0.011 and the
        // store is cleared. With 0.003 stored, the sum 0.008 falls short and only 0.005 is passed
        // to addTaichiTroas.
        float currentTaichiTroasCache = (float) (MMKVAdPaid.getTaichiTroasCache() + revenue);
        JSLog.e("currentTaichiTroasCache: " + currentTaichiTroasCache);
        if (currentTaichiTroasCache >= 0.01) {
            Bundle params = new Bundle();
            params.putDouble("value", currentTaichiTroasCache);
            params.putString("currency", "USD");
            FLog.OnEvent("Total_Ads_Revenue_001", params);

            MMKVAdPaid.clearTaichiTroasCache();
        } else {
            MMKVAdPaid.addTaichiTroas((float) revenue);
        }
    };

    /**
     * Time of the latest loadInterstitialAd(boolean) call, read by the load callback to decide
     * whether to show.
     */
    private long mLoadInterstitialAdTime = 0;

    /**
     * Starts a waterfall over AdsConfig.s_instl_bean from index 0, or loads the fallback ID when
     * the list is null or empty. A call made while a load is in progress is ignored, so its show
     * flag is lost and the earlier request's flag applies.
     */
    public void loadInterstitialAd(boolean show) {
        if (mIsInstlAdLoading)
            return;
        mLoadInterstitialAdTime = System.currentTimeMillis();
        if (AdsConfig.s_instl_bean != null && AdsConfig.s_instl_bean.size() > 0) {
            mInstlAdIndex = 0;
            loadInterstitialAd(show, AdsConfig.s_instl_bean.get(mInstlAdIndex));
        } else {
            mInstlAdIndex = -1;
            loadInterstitialAd(show, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
    }

    private boolean mIsInstlAdLoading = false;
    private int mInstlAdIndex = -1;

    /**
     * Loads one interstitial unit. An empty ID skips to the next listed one, and nothing more is
     * loaded once the index runs past the list. The loading flag is set only when a real request
     * starts.
     */
    public void loadInterstitialAd(boolean show, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            mInstlAdIndex++;
            if (AdsConfig.s_instl_bean != null && AdsConfig.s_instl_bean.size() > 0) {
                if (mInstlAdIndex >= 0 && mInstlAdIndex < AdsConfig.s_instl_bean.size()) {
                    loadInterstitialAd(show, AdsConfig.s_instl_bean.get(mInstlAdIndex));
                }
            }
            return;
        }
        mIsInstlAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        JSLog.e("load interstitial ad:" + adUnitId);
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        JSLog.e("onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        mIsInstlAdLoading = false;
                        // The ad is only shown if it loaded within 3000 ms of the request time set
                        // in loadInterstitialAd(boolean). A later load is kept in mInterstitialAd
                        // for the next showInterstitialAd call.
                        if (System.currentTimeMillis() - mLoadInterstitialAdTime >= 3000) {
                            return;
                        }
                        // When the caller asked to show the ad, it is shown as soon as it is ready.
                        if (show) {
                            mInterstitialAd.setFullScreenContentCallback(
                                    mFullScreenContentCallback);
                            // The paid listener is attached here only for an ad shown on arrival;
                            // showInterstitialAd attaches it for a stored ad.
                            interstitialAd.setOnPaidEventListener(mPaidEventListener);
                            if (!isFinishing())
                                mInterstitialAd.show(AppActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        JSLog.e("load interstitial ad result:" + loadAdError.getMessage() + "  == " + loadAdError.getResponseInfo());
                        mInterstitialAd = null;
                        mIsInstlAdLoading = false;
                        // Moves to the next listed unit but keeps the original request time. With
                        // units A and B, if A fails at 1200 ms and B loads at 3400 ms, B is stored
                        // but not shown. After the fallback ID fails, the index goes from -1 to 0,
                        // which lies outside the null or empty list, so loading stops.
                        mInstlAdIndex++;
                        if (AdsConfig.s_instl_bean != null && mInstlAdIndex >= 0 && mInstlAdIndex < AdsConfig.s_instl_bean.size()) {
                            loadInterstitialAd(show, AdsConfig.s_instl_bean.get(mInstlAdIndex));
                        }
                    }
                });
    }

    /**
     * Shared by every interstitial show. Dismissal drops the used ad and preloads the next one
     * without showing it. A failed show drops the ad without starting a new load, so the next
     * showInterstitialAd loads and shows.
     */
    private final FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            JSLog.e("Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            JSLog.e("Ad dismissed fullscreen content.");
            mInterstitialAd = null;
            loadInterstitialAd(false);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            JSLog.e("Ad failed to show fullscreen content.");
            mInterstitialAd = null;
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            JSLog.e("Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            JSLog.e("Ad showed fullscreen content.");
        }
    };

    /**
     * Set by the earned-reward listener while a rewarded ad is open; read on dismissal to tell the
     * script whether to grant the reward.
     */
    private boolean mIsRewarded = false;

    /**
     * Starts the rewarded waterfall at index 0, or loads the fallback ID when
     * AdsConfig.s_reward_bean is null or empty, and returns at once while an ad is already stored.
     * mNeedShowRewardAd is written before the loading check. A showRewardAd call during a preload
     * therefore makes that running load show its ad.
     */
    public void loadRewardAd(boolean needShow) {
        if (mRewardedAd != null) {
            return;
        }
        mNeedShowRewardAd = needShow;
        if (mIsRewardAdLoading) {
            return;
        }
        if (AdsConfig.s_reward_bean != null && AdsConfig.s_reward_bean.size() > 0) {
            mRewardAdIndex = 0;
            loadRewardAd(AdsConfig.s_reward_bean.get(mRewardAdIndex));
        } else {
            mRewardAdIndex = -1;
            loadRewardAd("YOUR_REWARDED_AD_UNIT_ID");
        }
    }

    /**
     * Shows a stored interstitial at once after attaching both listeners. Otherwise it loads with
     * show=true, which shows the ad only if the load finishes within 3000 ms.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setOnPaidEventListener(mPaidEventListener);
            mInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
            mInterstitialAd.show(this);
        } else {
            loadInterstitialAd(true);
        }

    }

    private boolean mIsRewardAdLoading = false;
    /**
     * Whether the next completed reward load should show its ad; set from the needShow argument of
     * loadRewardAd.
     */
    private boolean mNeedShowRewardAd = false;
    /**
     * Position in AdsConfig.s_reward_bean of the unit being loaded; -1 when the fallback ID is in
     * use.
     */
    private int mRewardAdIndex = -1;

    /**
     * Logs the reward type as an event, then resets the timeout and earned flags for this showing.
     * When an ad is stored and the activity is not finishing, it is shown at once. Otherwise
     * loadRewardAd(true) is called, which shows a newly loaded ad when it arrives. The outcome
     * reaches the script only through mRewardCallback.
     */
    public void showRewardAd(String type) {
        OnEvent(type);
        mIsWaitAdTimeOut = false;
        mRewardType = type;
        mIsRewarded = false;
        if (mRewardedAd == null || isFinishing()) {
            // 加载广告，待加载完毕之后展示广告
            loadRewardAd(true);
        } else {
            mRewardedAd.setFullScreenContentCallback(mRewardCallback);
            mRewardedAd.setOnPaidEventListener(mPaidEventListener);
            mRewardedAd.show(this, mOnUserEarnedRewardListener);
        }
    }

    /**
     * Loads one rewarded unit, skipping empty IDs the same way as the interstitial path. A
     * successful load sends reward_status "true" to the script. reward_status "false" is sent only
     * after the last listed unit, or the fallback ID, fails.
     */
    public void loadRewardAd(String adUnitId) {
        JSLog.e("load reward ad: " + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            mRewardAdIndex++;
            if (AdsConfig.s_reward_bean != null && AdsConfig.s_reward_bean.size() > 0) {
                if (mRewardAdIndex >= 0 && mRewardAdIndex < AdsConfig.s_reward_bean.size()) {
                    loadRewardAd(AdsConfig.s_reward_bean.get(mRewardAdIndex));
                }
            }
            return;
        }
        mIsRewardAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mIsRewarded = false;
                mIsRewardAdLoading = false;
                JSLog.e("Ad was loaded.");
                JsbBridge.sendToScript("reward_status", "true");
                // After the script gave up waiting, the ad is kept for its next show request.
                if (mNeedShowRewardAd && !mIsWaitAdTimeOut) {
                    if (!isFinishing()) {
                        mRewardedAd.setFullScreenContentCallback(mRewardCallback);
                        mRewardedAd.setOnPaidEventListener(mPaidEventListener);
                        mRewardedAd.show(AppActivity.this, mOnUserEarnedRewardListener);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                JSLog.e(loadAdError.toString());
                mRewardedAd = null;
                mIsRewarded = false;
                mIsRewardAdLoading = false;
                // Advances to the next unit. Past the end of the list, or after the fallback ID
                // where -1 becomes 0 against a null or empty list, the script is told that no
                // rewarded ad is available.
                mRewardAdIndex++;
                if (AdsConfig.s_reward_bean != null && mRewardAdIndex >= 0 && mRewardAdIndex < AdsConfig.s_reward_bean.size()) {
                    loadRewardAd(AdsConfig.s_reward_bean.get(mRewardAdIndex));
                } else {
                    JsbBridge.sendToScript("reward_status", "false");
                }

            }
        });
    }

    /**
     * Runs while the ad is on screen once the user qualifies; it only sets the flag, and the
     * script learns the result on dismissal.
     */
    private final OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            JSLog.e("The user earned the reward.");
            mIsRewarded = true;
        }
    };

    /**
     * Both dismissal and a failed show send the outcome under mRewardType, clear the stored ad and
     * the loading flag, and preload a new ad that is not shown automatically.
     */
    private final FullScreenContentCallback mRewardCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            JSLog.e("Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            JSLog.e("Ad dismissed fullscreen content.");
            // A dismissal before the reward listener fired sends "false", for example when the
            // user closes the ad early.
            JsbBridge.sendToScript(mRewardType, mIsRewarded ? "true" : "false");
            mIsRewarded = false;
            mRewardedAd = null;
            mIsRewardAdLoading = false;
            loadRewardAd(false);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            JSLog.e("Ad failed to show fullscreen content.");
            JsbBridge.sendToScript(mRewardType, "false");
            mRewardedAd = null;
            mIsRewarded = false;
            mIsRewardAdLoading = false;
            loadRewardAd(false);
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            JSLog.e("Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            JSLog.e("Ad showed fullscreen content.");
        }
    };
}
