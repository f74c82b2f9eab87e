package com.cocos.game.utils;

public class JSLog {
    private static final String TAG = "cylxx";

    public static void e(String msg) {
    }
}
