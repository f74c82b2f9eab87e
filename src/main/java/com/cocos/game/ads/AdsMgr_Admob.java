/*
 * Loads, caches and shows interstitial, rewarded and native ads through the Google Mobile Ads SDK
 * from one lazily created instance. For each format it keeps fields for the cached ad, a loading
 * flag, a callback and an index into that format's AdsConfig unit list. A load starts at index 0,
 * and each failure moves the index on and retries with the next unit until the list runs out. Show
 * calls either play the cached ad or start a load flagged to show on arrival. Shown ads and loaded
 * native ads report paid events to one listener that logs revenue and batches a running total.
 */
package com.cocos.game.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.callback.JPInstlCallback;
import com.cocos.game.callback.JPNativeCallback;
import com.cocos.game.callback.JPRewardCallback;
import com.cocos.game.callback.JPRewardLoadCallback;
import com.cocos.game.utils.AdsConfig;
import com.cocos.game.utils.FLog;
import com.cocos.game.utils.JSLog;
import com.cocos.game.utils.MMKVAdPaid;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

public class AdsMgr_Admob {

    /**
     * Created on first use in Ins(); every AdsMgr call reaches this one object.
     */
    private static AdsMgr_Admob sAdsMgr;

    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Serves both as the context passed to InterstitialAd.load and as the host for an auto-show
     * after loading.
     */
    private Activity mShowInterstitialAdActivity;
    private Activity mShowRewardAdActivity;
    /**
     * Start time in ms of the current interstitial load chain. An ad that arrives 3000 ms or more
     * after this is cached but not shown.
     */
    private long mLoadInterstitialAdTime = 0;

    private Context mContext;

    /**
     * True while a request is out; it makes loadInterstitialAd(boolean) return early and
     * isInterstitialAdReady report false.
     */
    private boolean mIsInstlAdLoading = false;
    private JPInstlCallback mJpInstlCallback = null;
    /**
     * Position in AdsConfig.s_instl_bean of the unit being tried, or -1 when that list is null or
     * empty and the fixed unit id is used.
     */
    private int mInstlAdIndex = -1;

    /**
     * Set by the earned-reward listener during a show and read on dismissal to choose between
     * onRewarded and onCancel.
     */
    private boolean mIsRewarded = false;
    private boolean mIsRewardAdLoading = false;
    /**
     * The latest request overwrites this, even while a load is already running, so a show asked
     * for mid-load still happens on arrival.
     */
    private boolean mNeedShowRewardAd = false;
    private JPRewardCallback mJpRewardCallback = null;
    private JPRewardLoadCallback mJpRewardLoadCallback = null;
    private int mRewardAdIndex = -1;

    private NativeAd mNativeAd = null;
    private JPNativeCallback mJpNativeCallback = null;
    /**
     * While true, getNativeAd returns null and loadNativeAd returns early.
     */
    private boolean mIsLoadingNativeAd = false;
    private int mNativeAdIndex = -1;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AdsMgr_Admob Ins() {
        if (sAdsMgr == null) {
            sAdsMgr = new AdsMgr_Admob();
        }
        return sAdsMgr;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Ready means an ad is cached and no new load is running.
     */
    public boolean isInterstitialAdReady() {
        if (mInterstitialAd == null) {
            return false;
        }
        if (mIsInstlAdLoading) {
            return false;
        }
        return true;
    }

    public boolean isRewardAdReady() {
        if (mRewardedAd == null) {
            return false;
        }
        if (mIsRewardAdLoading) {
            return false;
        }
        return true;
    }

    /**
     * The show flag decides whether the ad plays as soon as it loads.
     */
    public void loadInterstitialAd(Activity activity, boolean show) {
        if (mShowInterstitialAdActivity != activity) {
            mShowInterstitialAdActivity = activity;
        }
        loadInterstitialAd(show);
    }

    /**
     * The callback is replaced on every call, before the early returns, so the most recent caller
     * hears the result of a load already running.
     */
    public void loadNativeAd(final Context context, JPNativeCallback c) {
        mJpNativeCallback = c;
        if (mNativeAd != null) {
            return;
        } else {
            if (mIsLoadingNativeAd) {
                return;
            }
            mIsLoadingNativeAd = true;

            // With no list, index -1 and the fixed unit id are used. A failure then moves the
            // index to 0, the list check fails, and loading stops.
            if (AdsConfig.s_native_bean != null && AdsConfig.s_native_bean.size() > 0) {
                mNativeAdIndex = 0;
                realLoadNativeAd(context, AdsConfig.s_native_bean.get(0));
            } else {
                mNativeAdIndex = -1;
                realLoadNativeAd(context, "YOUR_NATIVE_AD_UNIT_ID");
            }
        }
    }

    /**
     * Builds an AdLoader with a success listener and a failure listener. Each failure calls this
     * method again for the next unit, so a whole chain runs through these callbacks.
     */
    private void realLoadNativeAd(final Context context, String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        JSLog.e("load native succ:" + adUnitId);
                        // A newly loaded ad replaces any earlier one, and the earlier one is
                        // destroyed first.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                        // The paid listener is attached at load time; no show step for native ads
                        // exists in this class.
                        mNativeAd.setOnPaidEventListener(mPaidEventListener);
                        mIsLoadingNativeAd = false;
                        if (mJpNativeCallback != null) {
                            JSLog.e("mJpNativeCallback is not null");
                            mJpNativeCallback.onAdLoad();
                        } else {
                            JSLog.e("mJpNativeCallback is null");
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        JSLog.e("load native failed: " + adUnitId + " : " + adError.getMessage());
                        // onAdError fires on every unit failure, not only the last, so with 3
                        // units that all fail it is called 3 times.
                        if (mJpNativeCallback != null) {
                            mJpNativeCallback.onAdError();
                        }

                        // Tries the next configured unit; with 3 units, a failure at index 2 gives
                        // 3 and loading stops, clearing the loading flag so a later call starts
                        // over.
                        mNativeAdIndex++;
                        if (AdsConfig.s_native_bean != null
                                && AdsConfig.s_native_bean.size() > 0
                                && (mNativeAdIndex >= 0)
                                && mNativeAdIndex < AdsConfig.s_native_bean.size()) {
                            realLoadNativeAd(context, AdsConfig.s_native_bean.get(mNativeAdIndex));
                        } else {
                            mIsLoadingNativeAd = false;
                        }

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        JSLog.e("load native ad: " + adUnitId);
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Stores the host activity and the load callback, then runs the shared load logic.
     */
    public void loadRewardAd(Activity activity, boolean needShow, JPRewardLoadCallback c) {
        if (mShowRewardAdActivity != activity) {
            mShowRewardAdActivity = activity;
        }
        mJpRewardLoadCallback = c;
        loadRewardAd(needShow, c);
    }

    /**
     * Callbacks and activities are cleared, but cached ads and loading flags stay. A pending load
     * still completes and caches its ad, but cannot auto-show because the activity is null. The
     * native callback is not touched.
     */
    public void resetActivity() {
        mJpRewardCallback = null;
        mJpInstlCallback = null;
        mJpRewardLoadCallback = null;
        mShowRewardAdActivity = null;
        mShowInterstitialAdActivity = null;
    }

    public void showInterstitialAd(Activity activity, JPInstlCallback c) {
        mJpInstlCallback = c;
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
            mInterstitialAd.setOnPaidEventListener(mPaidEventListener);
            // Shows on the activity passed in, not on the stored one.
            mInterstitialAd.show(activity);
        } else {
            if (mShowInterstitialAdActivity != activity) {
                mShowInterstitialAdActivity = activity;
            }
            // If a load is already running, loadInterstitialAd(boolean) returns at once and that
            // load's own show flag applies.
            loadInterstitialAd(true);
        }
    }

    public void showRewardAd(Activity activity, JPRewardCallback c) {
        mJpRewardCallback = c;
        if (mShowRewardAdActivity != activity) {
            mShowRewardAdActivity = activity;
        }
        // Cleared before each show so that a reward from an earlier show cannot carry over.
        mIsRewarded = false;
        // A finishing host activity takes the load path instead, so no ad is shown on it.
        if (mRewardedAd != null && mShowRewardAdActivity != null && !mShowRewardAdActivity.isFinishing()) {
            mRewardedAd.setFullScreenContentCallback(mRewardCallback);
            mRewardedAd.setOnPaidEventListener(mPaidEventListener);
            mRewardedAd.show(mShowRewardAdActivity, mOnUserEarnedRewardListener);
        } else {
            // Passes the stored load callback so onLoaded or onLoadFail reach the last caller that
            // asked for a load.
            loadRewardAd(true, mJpRewardLoadCallback);
        }
    }

    public void loadInterstitialAd(boolean show) {
        if (mIsInstlAdLoading) {
            return;
        }
        // Set once per chain, so retries on later units count against the same window. For
        // example, if unit 0 fails at 1200 ms and unit 1 loads at 3400 ms, the ad is cached but
        // not shown.
        mLoadInterstitialAdTime = System.currentTimeMillis();
        if (AdsConfig.s_instl_bean != null && AdsConfig.s_instl_bean.size() > 0) {
            mInstlAdIndex = 0;
            loadInterstitialAd(show, AdsConfig.s_instl_bean.get(0));
        } else {
            mInstlAdIndex = -1;
            loadInterstitialAd(show, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
    }

    public void loadRewardAd(boolean needShow, JPRewardLoadCallback c) {
        mJpRewardLoadCallback = c;
        if (mRewardedAd != null) {
            return;
        } else {
            // Set before the loading check so that a show request made during a running load is
            // honoured.
            mNeedShowRewardAd = needShow;
            if (mIsRewardAdLoading) {
                return;
            }
            if (AdsConfig.s_reward_bean != null && AdsConfig.s_reward_bean.size() > 0) {
                mRewardAdIndex = 0;
                loadRewardAd(AdsConfig.s_reward_bean.get(0));
            } else {
                mRewardAdIndex = -1;
                loadRewardAd("YOUR_REWARDED_AD_UNIT_ID");
            }
        }
    }

    public void loadInterstitialAd(final boolean show, String adUnitId) {
        // An empty unit id is skipped by moving to the next index. If none is left, the method
        // returns without a request and without calling any callback.
        if (TextUtils.isEmpty(adUnitId)) {
            mInstlAdIndex++;
            if (AdsConfig.s_instl_bean != null && AdsConfig.s_instl_bean.size() > 0 && mInstlAdIndex >= 0 && mInstlAdIndex < AdsConfig.s_instl_bean.size()) {
                loadInterstitialAd(show, AdsConfig.s_instl_bean.get(mInstlAdIndex));
            }
            return;
        }
        // Set before the asynchronous request so that repeated calls return early until a callback
        // clears it.
        mIsInstlAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        JSLog.e("load interstitial ad:" + adUnitId);
        InterstitialAd.load(mShowInterstitialAdActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                JSLog.e("onAdLoaded");
                mInterstitialAd = interstitialAd;
                mIsInstlAdLoading = false;
                // The ad is cached in every case, but it plays only if it arrived within 3000 ms
                // of the chain start and a show was requested.
                if ((System.currentTimeMillis() - mLoadInterstitialAdTime) >= 3000) {
                    return;
                }
                if (!show) {
                    return;
                }
                // An ad shown straight after loading gets its show callbacks and paid listener here;
                // a cached ad gets them when it is shown.
                mInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
                mInterstitialAd.setOnPaidEventListener(mPaidEventListener);
                // No show happens when the activity is gone or finishing; the ad stays cached for
                // the next show call.
                if (mShowInterstitialAdActivity != null && !mShowInterstitialAdActivity.isFinishing()) {
                    mInterstitialAd.show(mShowInterstitialAdActivity);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                JSLog.e("load interstitial ad result:" + loadAdError.getMessage() + "  == " + loadAdError.getResponseInfo());
                mInterstitialAd = null;
                mIsInstlAdLoading = false;

                mInstlAdIndex++;
                // On failure the next configured unit is tried; once none is left, a caller
                // waiting to show is told the ad closed.
                if (AdsConfig.s_instl_bean != null && (mInstlAdIndex >= 0) && mInstlAdIndex < AdsConfig.s_instl_bean.size()) {
                    loadInterstitialAd(show, AdsConfig.s_instl_bean.get(mInstlAdIndex));
                } else if (show && mJpInstlCallback != null) {
                    mJpInstlCallback.onClose();
                }
            }
        });
    }

    /**
     * Follows the same index-and-retry chain as the interstitial loader, with a separate index and
     * flags.
     */
    public void loadRewardAd(String adUnitId) {
        JSLog.e("load reward ad: " + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            mRewardAdIndex++;
            // Empty ids are skipped here too; when the list runs out nothing is notified.
            if (AdsConfig.s_reward_bean != null && AdsConfig.s_reward_bean.size() > 0 && mRewardAdIndex >= 0 && mRewardAdIndex < AdsConfig.s_reward_bean.size()) {
                loadRewardAd(AdsConfig.s_reward_bean.get(mRewardAdIndex));
            }
            return;
        }
        mIsRewardAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mShowRewardAdActivity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mIsRewarded = false;
                mIsRewardAdLoading = false;
                JSLog.e("Ad was loaded.");
                // Fires on every success, including the reloads started after a dismissal, because
                // those pass the stored load callback.
                if (mJpRewardLoadCallback != null) {
                    mJpRewardLoadCallback.onLoaded();
                }
                // mNeedShowRewardAd is not reset here, so it keeps its value until the next
                // loadRewardAd(boolean, ...) call.
                if (mNeedShowRewardAd) {
                    if (mShowRewardAdActivity != null && !mShowRewardAdActivity.isFinishing()) {
                        mRewardedAd.setFullScreenContentCallback(mRewardCallback);
                        mRewardedAd.setOnPaidEventListener(mPaidEventListener);
                        mRewardedAd.show(mShowRewardAdActivity, mOnUserEarnedRewardListener);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                JSLog.e(loadAdError.toString());
                mRewardedAd = null;
                mIsRewarded = false;
                mIsRewardAdLoading = false;
                mRewardAdIndex++;
                // Only after the last unit fails are the callbacks told: the show callback gets
                // onNoAd and the load callback gets onLoadFail.
                if (AdsConfig.s_reward_bean != null && (mRewardAdIndex >= 0) && mRewardAdIndex < AdsConfig.s_reward_bean.size()) {
                    loadRewardAd(AdsConfig.s_reward_bean.get(mRewardAdIndex));
                } else {
                    if (mJpRewardCallback != null) {
                        mJpRewardCallback.onNoAd();
                    }
                    if (mJpRewardLoadCallback != null) {
                        mJpRewardLoadCallback.onLoadFail();
                    }
                }
            }
        });
    }


    /**
     * Shared by every interstitial and attached just before each show.
     */
    private final FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            JSLog.e("Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            JSLog.e("Ad dismissed fullscreen content.");
            if (mJpInstlCallback != null) {
                mJpInstlCallback.onClose();
            }
            // Clearing the ad before reloading lets the non-showing load proceed, so the next show
            // call usually finds an ad ready.
            mInterstitialAd = null;
            loadInterstitialAd(false);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            JSLog.e("Ad failed to show fullscreen content.");
            // The caller is told the ad closed. No reload is started here; the next show call
            // triggers one.
            if (mJpInstlCallback != null) {
                mJpInstlCallback.onClose();
            }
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
     * Attached to every interstitial and rewarded ad before it shows, and to native ads when they
     * load.
     */
    private final OnPaidEventListener mPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            double valueMicros = adValue.getValueMicros();
            // Converts micros to currency units; for example, 2500 micros gives 0.0025.
            double currentImpressionRevenue = valueMicros / 1000_000d;
            Bundle impressionParams = new Bundle();
            impressionParams.putDouble("value", currentImpressionRevenue);
            impressionParams.putString("currency", "USD");
            int precision = adValue.getPrecisionType();
            String precisionType;
            // Maps the precision types to readable names; any other code is logged as "Invalid".
            switch (precision) {
                case AdValue.PrecisionType.UNKNOWN:
                    precisionType = "UNKNOWN";
                    break;
                case AdValue.PrecisionType.ESTIMATED:
                    precisionType = "ESTIMATED";
                    break;
                case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                    precisionType = "PUBLISHER_PROVIDED";
                    break;
                case AdValue.PrecisionType.PRECISE:
                    precisionType = "PRECISE";
                    break;
                default:
                    precisionType = "Invalid";
                    break;
            }
            impressionParams.putString("precisionType", precisionType);
            FLog.OnEvent("Ad_Impression_Revenue", impressionParams);

            JSLog.e("currentImpressionRevenue: " + currentImpressionRevenue);
            // A running total kept through MMKVAdPaid across impressions.
            float previousTaichiTroasCache = MMKVAdPaid.getTaichiTroasCache();
            JSLog.e("previousTaichiTroasCache: " + previousTaichiTroasCache);
            float currentTaichiTroasCache = (float) (previousTaichiTroasCache + currentImpressionRevenue);
            JSLog.e("currentTaichiTroasCache: " + currentTaichiTroasCache);

            // At 0.01 or more, the whole total is logged and the store cleared. Below that, only
            // this impression's revenue goes to addTaichiTroas. For example, a stored 0.008 plus
            // 0.0025 gives 0.0105, which is logged and cleared; a stored 0.004 plus 0.0025 gives
            // 0.0065, which is kept.
            if (currentTaichiTroasCache >= 0.01d) {
                Bundle taichiRevenueParams = new Bundle();
                taichiRevenueParams.putDouble("value", currentTaichiTroasCache);
                taichiRevenueParams.putString("currency", "USD");
                FLog.OnEvent("Total_Ads_Revenue_001", taichiRevenueParams);
                MMKVAdPaid.clearTaichiTroasCache();
            } else {
                MMKVAdPaid.addTaichiTroas((float) currentImpressionRevenue);
            }
        }
    };

    private final OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            JSLog.e("The user earned the reward.");
            // Only marks the reward; the rewarded callback fires later, on dismissal.
            mIsRewarded = true;
        }
    };


    /**
     * Shared by every rewarded ad; its outcome reaches the stored show callback.
     */
    private final FullScreenContentCallback mRewardCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            JSLog.e("Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            JSLog.e("Ad dismissed fullscreen content.");
            if (mJpRewardCallback != null) {
                // The reward callback fires only after the ad closes, based on whether the
                // earned-reward listener ran during this show.
                if (mIsRewarded) {
                    mJpRewardCallback.onRewarded();
                } else {
                    mJpRewardCallback.onCancel();
                }
            }
            // Clears the cached ad and the flags, then starts a non-showing reload so the next
            // show can play at once.
            mRewardedAd = null;
            mIsRewarded = false;
            mIsRewardAdLoading = false;
            loadRewardAd(false, mJpRewardLoadCallback);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            JSLog.e("Ad failed to show fullscreen content.");
            // A failed show is reported as a cancel, and a fresh load is started the same way as
            // after a dismissal.
            mRewardedAd = null;
            mIsRewarded = false;
            mIsRewardAdLoading = false;
            if (mJpRewardCallback != null) {
                mJpRewardCallback.onCancel();
            }
            loadRewardAd(false, mJpRewardLoadCallback);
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
     * Returns null while a native load is running, even if mNativeAd is set.
     */
    public NativeAd getNativeAd() {
        if (mIsLoadingNativeAd) {
            return null;
        }
        return mNativeAd;
    }

    /**
     * Destroys the cached ad and drops the callback; a load still in flight then caches its ad
     * without notifying anyone.
     */
    public void clearNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        mJpNativeCallback = null;
    }

}
