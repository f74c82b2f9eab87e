/*
 * Checks what launching leaves in place: CyApplication as the application, billing set up, a
 * single app_open event, one banner unit and a banner container at the bottom. It also checks that
 * AppActivity is already listening on the shared EventBus.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.cocos.game.event.PurChasesEvent;
import com.cocos.game.utils.AdsConfig;

import org.junit.Test;

import java.util.Arrays;

import app.eventbus.EventBus;

public class AppStartTest extends AppTestBase {

    @Test
    public void startSetsUpTheAppAddsTheBannerContainerAndListensOnTheEventBus() {
        idle();
        assertTrue(app instanceof CyApplication);
        assertTrue(logs("cylxx").contains("initBilling(Context context)"));
        assertEquals(Arrays.asList("app_open"), logs("FirebaseAnalytics"));
        assertEquals(1, AdsConfig.s_banner_bean.size());

        FrameLayout container = (FrameLayout) bannerContainer();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        EventBus.getDefault().post(new PurChasesEvent(true, "999coins"));
        // The paid "999coins" event reaches the script as an add-coins message, followed by a
        // message with an empty name and false.
        assertEquals(Arrays.asList("MONEY_ADD_POWER_COINS 999coins", " false"), logs("JsbBridge"));
    }
}
