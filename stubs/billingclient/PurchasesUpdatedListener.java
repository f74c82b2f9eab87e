/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: hears
 * a billing flow's result.
 */
package billingclient;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
