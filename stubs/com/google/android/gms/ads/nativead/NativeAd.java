/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a native ad. Its impression
 * reports the value earned to its OnPaidEventListener, unless it was destroyed.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void recordImpression() {
        if (!destroyed) {
            AdValue.reportImpression(onPaidEventListener);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
