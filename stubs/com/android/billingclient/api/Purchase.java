/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: a
 * paid purchase: a() its order id, b() the app's package, d() its products, e() its token.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return packageName;
    }

    public List<String> d() {
        return Collections.singletonList(productId);
    }

    public String e() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{orderId='" + orderId + "', productId='" + productId + "', purchaseToken='"
                + purchaseToken + "'}";
    }
}
