/*
 * Callback contract with three outcomes: onRewarded, onCancel and onNoAd.
 */
package com.cocos.game.callback;

public interface JPRewardCallback {

    void onRewarded();

    void onCancel();

    void onNoAd();
}
