/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the network's side of a
 * full-screen ad. A load is answered later on the main looper: loaded for a unit id of the form
 * ca-app-pub-<publisher>/<unit>, failed for any other id, as the network answers an unknown unit.
 * A show runs the FullScreenContentCallback in order (showed, impression, for a rewarded ad the
 * reward, dismissed); an ad shown before, or shown on an activity that is null or finishing when
 * the show comes, fails to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean servesUnit(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-[^/]+/[^/]+");
    }

    static LoadAdError noFill(String adUnitId) {
        return new LoadAdError(3, "No ad to show for unit " + adUnitId, new ResponseInfo(adUnitId));
    }

    protected static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        answer(() -> {
            if (servesUnit(adUnitId)) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(noFill(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void show(Activity activity, Runnable onReward) {
        boolean shownBefore = shown;
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        OnPaidEventListener paidEventListener = onPaidEventListener;
        answer(() -> {
            if (shownBefore || activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad can't be shown on this activity or again."));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            AdValue.reportImpression(paidEventListener);
            if (onReward != null) {
                onReward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
