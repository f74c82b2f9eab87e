/*
 * Keeps a running float total in the MMKV store "game_ad_paid" under a single key.
 */
package com.cocos.game.utils;

import com.tencent.mmkv.MMKV;

public class MMKVAdPaid {

    private static final String GAME_TAICHI = "GAME_TAICHI";
    private static final MMKV mmkv = MMKV.mmkvWithID("game_ad_paid");

    public static void addTaichiTroas(float value) {
        // Reads the current total and writes back the sum, so a cached 0.5 plus 0.25 stores 0.75.
        mmkv.encode(GAME_TAICHI, getTaichiTroasCache() + value);
    }

    public static float getTaichiTroasCache() {
        // Returns 0 when nothing has been stored yet or after a clear.
        return mmkv.decodeFloat(GAME_TAICHI, 0.0F);
    }

    public static void clearTaichiTroasCache() {
        mmkv.encode(GAME_TAICHI, 0.0F);
    }
}
