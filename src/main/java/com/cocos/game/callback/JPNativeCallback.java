/*
 * Callback contract with two no-argument notifications: onAdError and onAdLoad.
 */
package com.cocos.game.callback;

public interface JPNativeCallback {

    void onAdError();

    void onAdLoad();
}
