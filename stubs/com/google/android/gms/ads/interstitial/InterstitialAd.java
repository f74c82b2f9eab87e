/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): an interstitial ad, loaded and
 * shown as FullScreenAd tells.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Unlike the SDK, ignores context and request.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback callback) {
        load(adUnitId, new InterstitialAd(adUnitId), callback);
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
