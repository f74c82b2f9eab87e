/*
 * Callback contract reporting a load outcome through onLoaded or onLoadFail.
 */
package com.cocos.game.callback;

public interface JPRewardLoadCallback {

    void onLoaded();

    void onLoadFail();
}
