/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: hears
 * a product details query's answer.
 */
package billingclient;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
