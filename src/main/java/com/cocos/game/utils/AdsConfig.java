/*
 * Holds static lists of ad unit id strings, one list per ad kind. init clears each list it touches
 * and then adds one id, and release empties all five lists. s_native_bean is only cleared and
 * never filled, so it stays empty after init.
 */
package com.cocos.game.utils;

import java.util.ArrayList;
import java.util.List;

public class AdsConfig {

    public static List<String> s_splash_bean = new ArrayList<>();
    public static List<String> s_banner_bean = new ArrayList<>();
    public static List<String> s_instl_bean = new ArrayList<>();
    public static List<String> s_native_bean = new ArrayList<>();
    public static List<String> s_reward_bean = new ArrayList<>();

    public static void init() {
        s_splash_bean.clear();
        // Clearing before adding keeps one entry per list when init runs more than once.
        s_splash_bean.add("ca-app-pub-XXXXXXXXXXXXXXXX/SPLASH_AD_UNIT_ID");
        s_banner_bean.clear();
        s_banner_bean.add("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");


        s_instl_bean.clear();
        s_instl_bean.add("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");

        s_reward_bean.clear();
        s_reward_bean.add("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID");

    }

    public static void release() {
        s_splash_bean.clear();
        s_banner_bean.clear();
        s_instl_bean.clear();
        s_native_bean.clear();
        s_reward_bean.clear();
    }
}
