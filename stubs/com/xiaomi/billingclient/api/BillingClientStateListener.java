/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): how a BillingClient reports
 * its connection to the store's billing service.
 */
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
