/*
 * Tests the shop screen the script opens with the "purchases" command, the product query, purchase
 * outcomes, and how PurChasesEvent posts on the shared EventBus are routed. The billing client in
 * use takes static test hooks: a price per product, and a switch that makes the next purchase
 * paid. closeShop resets that state and destroys the shop activity after each test.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.game.chinese.idiom.crash.happy.R;
import com.android.billingclient.api.BillingClient;
import com.cocos.game.billing.BillingUtil;
import com.cocos.game.event.PurChasesEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

public class BillingTest extends AppTestBase {
    private ActivityController<PurchasesActivity> shop;

    @After
    public void closeShop() {
        // The price is static test state. Clearing it keeps other tests seeing "--" for this
        // product.
        BillingClient.setTestPrice("549coins", null);
        if (shop != null && !shop.get().isDestroyed()) {
            shop.pause().stop().destroy();
        }
    }

    /** The script asks for the shop; the activity AppActivity started is launched. */
    private PurchasesActivity openShop(String arg) {
        // Robolectric records the started intent instead of launching it, so the shop activity is
        // built from the recorded intent.
        script("purchases", arg);
        shop = Robolectric.buildActivity(PurchasesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        return shop.get();
    }

    private String text(int id) {
        return ((TextView) shop.get().findViewById(id)).getText().toString();
    }

    @Test
    public void productQueryFillsTheMapFiveSecondsAfterStart() {
        BillingUtil.sPurchasesMap.clear();
        // With the 1000 ms from launchApp, 3900 ms puts the clock at 4900 ms and the map is still
        // empty. The next 100 ms reaches 5000 ms, when the seven products are expected.
        idleFor(3900);
        assertTrue(BillingUtil.sPurchasesMap.isEmpty());
        idleFor(100);
        assertEquals(new HashSet<>(Arrays.asList("549coins", "769coins", "999coins", "1999coins",
                "2999coins", "3177coins", "3256coins")), BillingUtil.sPurchasesMap.keySet());
    }

    @Test
    public void paidShopPurchaseClosesTheShopTellsTheScriptAndIsConsumed() {
        // Set before the query runs at the 5000 ms mark, so the map holds $0.99 for 549coins.
        // Tiles without a price show "--".
        BillingClient.setTestPrice("549coins", "$0.99");
        idleFor(4000);
        // "5:100" is split into the powers value and the coins value shown on screen.
        openShop("5:100");
        assertEquals("5", text(R.id.powers));
        assertEquals("100", text(R.id.coins));
        assertEquals("$0.99", text(R.id.price1));
        assertEquals("--", text(R.id.price2));

        // Makes the next purchase succeed. The click on tile cl1 buys 549coins, the product whose
        // price is shown in price1.
        BillingClient.payNextPurchase();
        shop.get().findViewById(R.id.cl1).performClick();
        idle();
        assertTrue(shop.get().isFinishing());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // The remove-ad message is followed by an empty reward type with false.
        assertEquals(Arrays.asList("MONEY_REMOVEAD 549coins", " false"), logs("JsbBridge"));
        String consumed = logs("BillingClient").get(0);
        // The billing client logs "consumed " followed by a token, and the app is expected to log
        // that same token.
        assertTrue(logs("cylxx").contains(consumed.substring("consumed ".length())));
    }

    @Test
    public void paidProductsRouteToAdRemovalOrCoinsAndFailLastRewardType() {
        script("showRewardAd", "coins");
        // Both products are expected to fail the last reward type, "coins", after their own
        // message: 769coins becomes a remove-ad message and 3256coins becomes an add-coins
        // message.
        EventBus.getDefault().post(new PurChasesEvent(true, "769coins"));
        EventBus.getDefault().post(new PurChasesEvent(true, "3256coins"));
        List<String> sent = logs("JsbBridge");
        assertEquals(Arrays.asList("MONEY_REMOVEAD 769coins", "coins false",
                "MONEY_ADD_POWER_COINS 3256coins", "coins false"), sent.subList(sent.size() - 4, sent.size()));
    }

    @Test
    public void unpaidPurchaseShowsFailureAndKeepsTheShopOpen() {
        idleFor(4000);
        openShop("5:100");
        // No paid purchase was set up, so the click is expected to fail. The shop stays open, two
        // toasts have been shown in total with the failure text last, and nothing is sent to the
        // script.
        shop.get().findViewById(R.id.cl4).performClick();
        idle();
        assertFalse(shop.get().isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("支付失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("JsbBridge").isEmpty());
    }

    @Test
    public void shopMistakesDoNothing() {
        // An argument without ':' is expected to start no activity.
        script("purchases", "5");
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the product map empty, a tile click is expected to show no toast.
        BillingUtil.sPurchasesMap.clear();
        openShop("5:100");
        shop.get().findViewById(R.id.cl3).performClick();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void shopScreenShowsItsTilesWordsAndColours() {
        openShop("5:100");
        StateListDrawable tile = (StateListDrawable) shop.get().findViewById(R.id.cl7).getBackground();
        // The tile background is a state list: its current colour changes from tile to
        // tile_pressed once the view is pressed.
        assertEquals(app.getColor(R.color.tile), ((ColorDrawable) tile.getCurrent()).getColor());
        shop.get().findViewById(R.id.cl7).setPressed(true);
        assertEquals(app.getColor(R.color.tile_pressed), ((ColorDrawable) tile.getCurrent()).getColor());
        assertEquals("--", text(R.id.price7));
        ViewGroup tile7 = shop.get().findViewById(R.id.cl7);
        assertEquals("3256coins", ((TextView) tile7.getChildAt(0)).getText().toString());
    }

    /**
     * Public class and public method, because register finds handlers with getMethods. The Object
     * parameter lets it receive every event.
     */
    public static class AnyEventSubscriber {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }
    }

    @Test
    public void eventBusReachesRegisteredSubscribersOnly() {
        openShop("5:100");
        AnyEventSubscriber any = new AnyEventSubscriber();
        EventBus.getDefault().register(any);
        PurChasesEvent event = new PurChasesEvent(false, "");
        EventBus.getDefault().post(event);
        assertEquals(Arrays.asList(event), any.events);
        // The expected toast counts are 2, then 3. A failed purchase event still makes a toast
        // after the shop is destroyed, while the unregistered subscriber receives nothing more.
        assertEquals(2, ShadowToast.shownToastCount());

        EventBus.getDefault().unregister(any);
        shop.pause().stop().destroy();
        EventBus.getDefault().post(event);
        assertEquals(1, any.events.size());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
