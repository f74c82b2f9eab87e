/*
 * Stand-in for the Cocos engine's CocosHelper: only openURL, which starts a view intent for the
 * url from the engine's activity.
 */
package com.cocos.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CocosHelper {
    static Activity sActivity;

    public static void openURL(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
