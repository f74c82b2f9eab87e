/*
 * Callback contract with one no-argument method, onClose, for implementers to fill in.
 */
package com.cocos.game.callback;

public interface JPInstlCallback {

    void onClose();
}
