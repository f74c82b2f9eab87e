/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a banner view. Its load is
 * answered later on the main looper through its AdListener, as FullScreenAd tells; a loaded
 * banner shows as a plain grey bar of its size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size can be set again here; the Mobile Ads AdView throws IllegalStateException on a
     * second call.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        FullScreenAd.answer(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (!FullScreenAd.servesUnit(adUnitId)) {
                adListener.onAdFailedToLoad(FullScreenAd.noFill(adUnitId));
                return;
            }
            setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            setBackgroundColor(Color.GRAY);
            adListener.onAdLoaded();
            adListener.onAdImpression();
            AdValue.reportImpression(onPaidEventListener);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
