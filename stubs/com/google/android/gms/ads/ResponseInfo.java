/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): what the network answered for
 * one ad request.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "{ Ad unit: " + adUnitId + ", Adapter: none }";
    }
}
