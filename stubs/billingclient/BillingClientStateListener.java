/*
 * Stand-in for Google Play Billing (no store here), with the member names the code calls: hears
 * the client's setup.
 */
package billingclient;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
