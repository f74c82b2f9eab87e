/*
 * Wraps the Play Billing client as static state shared by the whole app. initBilling must run
 * first, because it builds the client that connect and startPurchases use; before that,
 * billingClient is null and both would throw. connect starts the connection and, once setup
 * reports success, queryProductDetail stores each returned ProductDetails in sPurchasesMap.
 * startPurchases opens the purchase flow for one of those details. Its outcome comes back through
 * the shared purchases listener, which posts a PurChasesEvent on the default EventBus and then
 * consumes each purchase.
 */
package com.cocos.game.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import app.eventbus.EventBus;
import com.cocos.game.event.PurChasesEvent;
import com.cocos.game.utils.JSLog;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import billingclient.ConsumeParams;
import billingclient.ConsumeResponseListener;
import billingclient.ProductDetailsResponseListener;
import billingclient.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingUtil {
    /**
     * Replaced on every initBilling call, so connect must be called again after a rebuild.
     */
    private static BillingClient billingClient;
    /**
     * Built only once and reused, so every client that initBilling builds reports to the same
     * handler.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Filled from queryProductDetail's asynchronous callback, so it stays empty until a query
     * answers. An entry is keyed by the same b() value that startPurchases copies into
     * curProductId, and a later answer with an equal key overwrites the earlier entry.
     */
    public static Map<String, ProductDetails> sPurchasesMap = new HashMap<>();
    public static Map<String, String> sSelfOrderIdMap = new HashMap<>();
    public static String sSource = "";
    public static long sShortPlayId = 0;
    /**
     * Set only when startPurchases gets non-null details, and never cleared afterwards.
     */
    public static String curProductId = "";

    /**
     * The id list is held by the listener and queried only if setup finishes with b() equal to 0;
     * any other setup result leaves sPurchasesMap unchanged.
     */
    public static void connect(List<String> productIds) {
        JSLog.e("connect(List<String> listProduct)");
        billingClient.startConnection(new billingclient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0: OK
                if (billingResult.b() == 0) {
                    queryProductDetail(productIds);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Consumption uses the token taken from item.e() and runs asynchronously, after the success
     * event has already been posted.
     */
    private static void handlePurchase(Purchase item) {
        ConsumeParams params =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(item.e())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                billingResult.b();
            }
        };

        billingClient.consumeAsync(params, listener);
    }

    public static void initBilling(Context context) {
        JSLog.e("initBilling(Context context)");

        // Reusing the existing listener keeps repeated initBilling calls from creating new
        // handlers.
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // 0: OK
                    if (billingResult.b() == 0 && purchases != null) {
                        for (Purchase item : purchases) {
                            JSLog.e(item.b());
                            JSLog.e(item.e());
                            JSLog.e(item.a());
                            JSLog.e(item.toString());
                            JSLog.e(item.toString());
                            String productID = "";
                            // If the purchase's d() list is empty, the success event carries an
                            // empty id.
                            if (item.d().size() > 0) {
                                productID = (String) item.d().get(0);
                                JSLog.e("productID: " + productID);
                            }
                            // Posted before handlePurchase, so subscribers hear of success
                            // whatever the consume result is.
                            EventBus.getDefault().post(new PurChasesEvent(true, productID));
                            handlePurchase(item);
                        }
                    } else if (billingResult.b() == 1) {
                        // 1: user canceled
                        EventBus.getDefault().post(new PurChasesEvent(false, ""));
                    } else {
                        // Cancellation and every other failure post the same event, so subscribers
                        // cannot tell them apart.
                        EventBus.getDefault().post(new PurChasesEvent(false, ""));
                    }
                }
            };
        }

        // Any earlier client is replaced by the new one.
        billingClient = BillingClient
                .newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .b()
                .a();
    }

    private static void queryProductDetail(List<String> listProduct) {
        JSLog.e("queryProductDetail(List<String> listProduct)");

        // Every id is sent as product type "inapp".
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String p : listProduct) {
            productList.add(
                    QueryProductDetailsParams.Product.a()
                            .b(p)
                            .c("inapp")
                            .a()
            );
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.a()
                .setProductList(ImmutableList.from(productList))
                .a();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                JSLog.e("billingResult Code: " + billingResult.toString());
                // Entries are stored whatever code billingResult holds, and the map only grows.
                for (ProductDetails item : productDetailsList) {
                    JSLog.e("product detail info: " + item.toString());
                    sPurchasesMap.put(item.b(), item);
                }
            }
        });
    }

    public static void startPurchases(Activity activity, ProductDetails productDetails) {
        JSLog.e("startPurchases(Activity activity, ProductDetails productDetails)");
        // Null details return without posting any event, and curProductId keeps its earlier value.
        if (productDetails == null) {
            return;
        }
        curProductId = productDetails.b();
        ImmutableList productDetailsParamsList =
                ImmutableList.from(
                        com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.a()
                                .setProductDetails(productDetails)
                                .a()
                );

        com.android.billingclient.api.BillingFlowParams billingFlowParams = com.android.billingclient.api.BillingFlowParams.a()
                .setProductDetailsParamsList(productDetailsParamsList)
                .a();

        // The purchase outcome arrives later through purchasesUpdatedListener, not from this
        // result.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        billingResult.b();
    }

}
