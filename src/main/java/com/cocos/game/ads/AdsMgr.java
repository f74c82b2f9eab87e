/*
 * A static front that passes every ad call to the single AdsMgr_Admob instance, so callers need no
 * reference to it. init stores the context. Load calls made here only cache an ad. Show calls
 * either play a cached ad or start a load that shows the ad when it arrives.
 */
package com.cocos.game.ads;

import android.app.Activity;
import android.content.Context;

import com.cocos.game.callback.JPInstlCallback;
import com.cocos.game.callback.JPNativeCallback;
import com.cocos.game.callback.JPRewardCallback;
import com.cocos.game.callback.JPRewardLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdsMgr {

    public static void init(Context context) {
        AdsMgr_Admob.Ins().init(context);
    }

    public static boolean isInterstitialAdReady() {
        return AdsMgr_Admob.Ins().isInterstitialAdReady();
    }

    public static boolean isRewardAdReady() {
        return AdsMgr_Admob.Ins().isRewardAdReady();
    }

    public static void loadInterstitialAd(Activity activity) {
        // Passes false, so the loaded ad is only cached and a later showInterstitialAd plays it.
        AdsMgr_Admob.Ins().loadInterstitialAd(activity, false);
    }

    public static void loadNativeAd(Context context, JPNativeCallback c) {
        AdsMgr_Admob.Ins().loadNativeAd(context, c);
    }

    public static void loadRewardedAd(Activity activity, JPRewardLoadCallback c) {
        // Also passes false; the callback hears whether the load succeeded or failed.
        AdsMgr_Admob.Ins().loadRewardAd(activity, false, c);
    }

    /**
     * Drops stored callbacks and activities; cached ads are kept.
     */
    public static void resetActivity() {
        AdsMgr_Admob.Ins().resetActivity();
    }

    public static void showInterstitialAd(Activity activity, JPInstlCallback c) {
        AdsMgr_Admob.Ins().showInterstitialAd(activity, c);
    }

    public static void showRewardedAd(Activity activity, JPRewardCallback c) {
        AdsMgr_Admob.Ins().showRewardAd(activity, c);
    }

    /**
     * Returns null while a native load is running.
     */
    public static NativeAd getNativeAd() {
        return AdsMgr_Admob.Ins().getNativeAd();
    }

    public static void clearNativeAd() {
        AdsMgr_Admob.Ins().clearNativeAd();
    }

}
