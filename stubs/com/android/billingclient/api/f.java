/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: a
 * product's details: a() its one-time offer (null where the store gave no price), b() its id.
 */
package com.android.billingclient.api;

public class f {
    private final String productId;
    private final b_2 oneTimePurchaseOfferDetails;

    f(String productId, b_2 oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public b_2 a() {
        return oneTimePurchaseOfferDetails;
    }

    public String b() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', price="
                + (oneTimePurchaseOfferDetails == null ? null : oneTimePurchaseOfferDetails.a()) + "}";
    }

    /** A one-time purchase offer: a() is its formatted price. */
    public static final class b_2 {
        private final String formattedPrice;

        b_2(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
