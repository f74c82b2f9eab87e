/*
 * Stand-in for Tencent's MMKV key-value storage, whose real package needs a native library built
 * for Android. initialize(context) opens storage; each store of mmkvWithID(id) is kept in the
 * app's SharedPreferences of that name, so its values survive a new instance.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context sContext;
    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Unlike MMKV, no check for initialize; first use then throws NullPointerException.
     */
    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(mmapID);
    }

    private SharedPreferences store() {
        return sContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, float value) {
        return store().edit().putFloat(key, value).commit();
    }

    public float decodeFloat(String key, float defaultValue) {
        return store().getFloat(key, defaultValue);
    }
}
