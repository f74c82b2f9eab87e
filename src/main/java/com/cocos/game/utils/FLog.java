/*
 * Forwards analytics events to the FirebaseAnalytics instance stored by initFirebaseAnalytics.
 * Until that instance is set, or while it is null, every OnEvent overload does nothing.
 */
package com.cocos.game.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FLog {

    public static final String GAME_PLAY = "GAME_PLAY";
    public static final String GAME_COMPLETED = "GAME_COMPLETED";


    private static FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Only this overload skips a null or empty id; the others pass the id through unchecked.
     */
    public static void OnEvent(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(id, null);
        }
    }

    public static void initFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        FLog.firebaseAnalytics = firebaseAnalytics;
    }

    public static void OnEvent(String id, String label) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // The label always travels under the single bundle key "msg".
            bundle.putString("msg", label);
            firebaseAnalytics.logEvent(id, bundle);
        }
    }

    public static void OnEvent(String id, Bundle bundle) {
        if (firebaseAnalytics != null) {
            JSLog.e("firebase log:" + id);
            firebaseAnalytics.logEvent(id, bundle);
        }
    }

}
