/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the reward a rewarded ad gave.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
