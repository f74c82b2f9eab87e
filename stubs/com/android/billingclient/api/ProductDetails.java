/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: a
 * product's details, the same class that the code also calls f.
 */
package com.android.billingclient.api;

public final class ProductDetails extends f {
    ProductDetails(String productId, b_2 oneTimePurchaseOfferDetails) {
        super(productId, oneTimePurchaseOfferDetails);
    }
}
