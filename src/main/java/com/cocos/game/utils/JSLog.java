/*
 * Writes every message at error level under one fixed log tag.
 */
package com.cocos.game.utils;

import android.util.Log;

public class JSLog {
    private static final String TAG = "cylxx";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
