/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): its start reports completion
 * later on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        FullScreenAd.answer(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
