/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): the answer to
 * BillingClient.queryPurchasesAsync.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
