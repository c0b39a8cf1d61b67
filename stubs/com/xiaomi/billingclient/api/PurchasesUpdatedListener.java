/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): receives the outcome of every
 * billing flow that the client launches.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
