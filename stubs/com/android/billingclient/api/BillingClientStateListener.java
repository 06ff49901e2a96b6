/* Stand-in for Google Play Billing (not served by any registry reachable here): no store is reached and nothing is paid for. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
