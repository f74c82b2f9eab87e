/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): hears that a rewarded ad's
 * reward was earned.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
