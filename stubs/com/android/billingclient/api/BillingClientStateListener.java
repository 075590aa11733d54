// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store and
// is not served here; see BillingClient in stubs/ for what it answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
