/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: the
 * client. Every answer comes later on the main looper. Setup finishes with code 0; a product
 * query answers one ProductDetails per product asked for, priced only where a test gave a price
 * with setTestPrice. A billing flow answers unpaid (code 1, no purchases) unless a test's own
 * call to payNextPurchase made the next one pay: then code 0 and one purchase of that product
 * with a new token. consumeAsync answers code 0 with the token.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import billingclient.BillingClientStateListener;
import billingclient.ConsumeParams;
import billingclient.ConsumeResponseListener;
import billingclient.ProductDetailsResponseListener;
import billingclient.PurchasesUpdatedListener;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Map<String, String> sTestPrices = new HashMap<>();
    private static boolean sPayNextPurchase;

    private final String packageName;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests alone: the store's formatted price of a product, or null for none. */
    public static void setTestPrice(String productId, String formattedPrice) {
        if (formattedPrice == null) {
            sTestPrices.remove(productId);
        } else {
            sTestPrices.put(productId, formattedPrice);
        }
    }

    /** For tests alone: the next billing flow is paid. */
    public static void payNextPurchase() {
        sPayNextPurchase = true;
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Setup always reports OK here, and onBillingServiceDisconnected is never called; Play Billing
     * can report the service unavailable.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> stateListener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String price = sTestPrices.get(product.productId);
            productDetailsList.add(new ProductDetails(product.productId,
                    price == null ? null : new f.b_2(price)));
        }
        answer(() -> responseListener.onProductDetailsResponse(new BillingResult(0, ""),
                productDetailsList));
    }

    /**
     * Here no purchase screen is shown and OK is always returned; the outcome comes only through
     * the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.b();
        boolean pays = sPayNextPurchase;
        sPayNextPurchase = false;
        answer(() -> {
            if (pays) {
                String token = UUID.randomUUID().toString();
                listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(
                        new Purchase("GPA." + token, packageName, productId, token)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
            }
        });
        return new BillingResult(0, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        answer(() -> {
            Log.i(TAG, "consumed " + params.getPurchaseToken());
            consumeListener.onConsumeResponse(new BillingResult(0, ""), params.getPurchaseToken());
        });
    }

    /** b() enables pending purchases, a() builds. */
    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        /**
         * A null listener is accepted here, whereas the Play Billing builder rejects one with
         * IllegalArgumentException.
         */
        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }
}
