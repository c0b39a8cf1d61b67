/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): a purchase that the user owns
 * in the store. Nothing acknowledges purchases here, so every one is unacknowledged.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public class Purchase {
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final long purchaseTime;
    private final List<String> skus;

    public Purchase(String purchaseToken, String orderId, int purchaseState, long purchaseTime,
                    List<String> skus) {
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.skus = skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public List<String> getSkus() {
        return skus;
    }

    public boolean isAcknowledged() {
        return false;
    }
}
