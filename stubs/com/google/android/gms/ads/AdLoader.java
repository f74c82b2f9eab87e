/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): loads a native ad. The load is
 * answered later on the main looper, as FullScreenAd tells: the loaded ad goes to the
 * OnNativeAdLoadedListener and records an impression, a failure goes to the AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onNativeAdLoadedListener = builder.onNativeAdLoadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        FullScreenAd.answer(() -> {
            if (FullScreenAd.servesUnit(adUnitId)) {
                NativeAd nativeAd = new NativeAd();
                onNativeAdLoadedListener.onNativeAdLoaded(nativeAd);
                // The impression is recorded at load here; in Mobile Ads it is recorded when the
                // native ad is shown.
                nativeAd.recordImpression();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(FullScreenAd.noFill(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
