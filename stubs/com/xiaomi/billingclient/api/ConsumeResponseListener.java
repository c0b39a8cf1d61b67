/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): the answer to
 * BillingClient.consumeAsync.
 */
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
