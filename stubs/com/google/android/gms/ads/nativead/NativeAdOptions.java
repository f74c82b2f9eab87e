/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): options of a native ad load.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
