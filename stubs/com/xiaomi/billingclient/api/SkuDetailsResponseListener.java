/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): the answer to
 * BillingClient.querySkuDetailsAsync.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
