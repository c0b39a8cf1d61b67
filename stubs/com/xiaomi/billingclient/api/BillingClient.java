/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): the app's client of the store's
 * billing service, which BillingService stands in for. Connection outcomes come on the main
 * looper, as a bound service's do; queries, consumes and payments answer at once.
 */
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;
    private volatile boolean ready;
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub, unlike the real SDK, which needs it to bind to the
     * store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        BillingService.onMainLooper(() -> {
            if (ended) return;
            stateListener = listener;
            if (BillingService.connect(this)) {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(0, "OK"));
            } else {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    /** Called by BillingService when it goes down while this client is connected. */
    void serviceLost() {
        ready = false;
        BillingService.onMainLooper(() -> {
            if (!ended) stateListener.onBillingServiceDisconnected();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = BillingService.skuDetails(params.skusList);
        listener.onSkuDetailsResponse(new BillingResult(0, "OK"), found);
    }

    /**
     * The activity is ignored and the result is always OK here, even when the client is not ready;
     * the real SDK launches the store's payment screen from that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingService.pay(params, purchasesUpdatedListener);
        return new BillingResult(0, "OK");
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        if (BillingService.consume(purchaseToken)) {
            listener.onConsumeResponse(new BillingResult(0, "OK"), purchaseToken);
        } else {
            listener.onConsumeResponse(new BillingResult(8, "Item not owned"), purchaseToken);
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(0, "OK"), BillingService.owned());
    }

    public void endConnection() {
        ended = true;
        ready = false;
        BillingService.disconnect(this);
    }
}
