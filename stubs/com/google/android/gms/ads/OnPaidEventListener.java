/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): hears the value an ad earned.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
