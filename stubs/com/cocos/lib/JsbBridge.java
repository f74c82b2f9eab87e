/*
 * Stand-in for the Cocos engine's JsbBridge, the channel between the game script and Java.
 * callByScript is the engine's side: it hands a script command to the callback, as the engine
 * does when the script calls Java. sendToScript writes what the script would receive to the log
 * under the tag JsbBridge.
 */
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    private static final String TAG = "JsbBridge";
    private static ICallback sCallback;

    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    public static void setCallback(ICallback callback) {
        sCallback = callback;
    }

    public static void callByScript(String arg0, String arg1) {
        if (sCallback != null) {
            sCallback.onScript(arg0, arg1);
        }
    }

    public static void sendToScript(String arg0, String arg1) {
        Log.i(TAG, arg0 + " " + arg1);
    }
}
