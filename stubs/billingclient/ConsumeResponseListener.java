/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: hears
 * a consume call's result.
 */
package billingclient;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
