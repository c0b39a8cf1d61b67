/*
 * Exposes in-app billing to JavaScript as a Capacitor plugin: initialize builds a BillingClient
 * and connects, and every other method except isConnected first passes ensureConnected. Purchases
 * take two steps: purchaseProduct looks up the SKU, stores its call in pendingPurchaseCall and
 * launches the billing flow, and the shared purchasesUpdatedListener later settles that stored
 * call, so only one purchase can be open at a time. Service disconnects are sent to JavaScript as
 * an event and retried a bounded number of times through attemptReconnect. Billing results are
 * converted to JS objects, and handleOnDestroy ends the connection.
 */
package com.dravotor.shinegenai.xiaomi;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * JavaScript reaches these methods under the name XiaomiBilling.
 */
@CapacitorPlugin(name = "XiaomiBilling")
public class XiaomiBillingPlugin extends Plugin {

    private static final String TAG = "XiaomiBilling";
    /**
     * Caps back-to-back reconnects started by attemptReconnect; the counter returns to zero only
     * after a successful reconnect.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 3;

    /**
     * Null until initialize runs and again after handleOnDestroy; ensureConnected and isConnected
     * treat null the same as not ready.
     */
    private BillingClient billingClient;
    /**
     * Holds the JS call of the purchase in progress, from launching the billing flow until the
     * listener gets a final result; while it is non-null, purchaseProduct rejects new purchases.
     */
    private PluginCall pendingPurchaseCall;
    /**
     * Number of reconnects started since the last successful one.
     */
    private int reconnectAttempts = 0;

    // Listener for incoming purchase results (Xiaomi pushes these)
    private final PurchasesUpdatedListener purchasesUpdatedListener = (result, purchases) -> {
        // A result with no waiting call is logged and dropped; it is not sent as a purchaseUpdated
        // event either.
        if (pendingPurchaseCall == null) {
            Log.w(TAG, "PurchasesUpdated but no pending call");
            return;
        }

        int code = result.getResponseCode();

        // Code 10: payment dialog shown, result will come later via another callback
        if (code == 10) {
            Log.i(TAG, "PurchasesUpdated code=10 (payment dialog shown), waiting for final result");
            return;
        }

        // The slot is cleared before the call is settled so a new purchase can start; the code 10
        // branch returns earlier, which keeps the call pending.
        PluginCall call = pendingPurchaseCall;
        pendingPurchaseCall = null;

        // Code 1: user cancelled
        if (code == 1) {
            JSObject cancel = new JSObject();
            cancel.put("cancelled", true);
            call.resolve(cancel);
            return;
        }

        // Only the first purchase in the list is reported, both to the waiting call and to
        // purchaseUpdated listeners.
        if (code == 0 && purchases != null && !purchases.isEmpty()) {
            JSObject purchase = purchaseToJS(purchases.get(0));
            call.resolve(purchase);
            notifyListeners("purchaseUpdated", purchase);
            return;
        }

        // Every other outcome rejects with the numeric code as a string error code, including code
        // 0 with a null or empty purchase list; for example, code 6 becomes "6".
        call.reject("Purchase failed: " + result.getDebugMessage(), String.valueOf(code));
    };

    // ─── Plugin lifecycle ───────────────────────────────────────────────────────

    @PluginMethod
    public void initialize(PluginCall call) {
        // The appId check runs before the ready check, so a missing appId is rejected even when
        // the client is already connected.
        String appId = call.getString("appId");
        if (appId == null || appId.isEmpty()) {
            call.reject("appId is required");
            return;
        }

        // Already initialized
        if (billingClient != null && billingClient.isReady()) {
            call.resolve();
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity == null) {
            call.reject("Activity not available");
            return;
        }

        // Attaching the shared listener here means the results of every later purchaseProduct
        // arrive through this client.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .build();

        // The initialize call is settled only when setup finishes: code 0 resolves, and any other
        // code rejects with that code as the error code.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    Log.i(TAG, "BillingClient connected");
                    call.resolve();
                } else {
                    call.reject("Connection failed: " + result.getDebugMessage(),
                                String.valueOf(result.getResponseCode()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "BillingClient disconnected");
                notifyListeners("billingDisconnected", new JSObject());
                attemptReconnect();
            }
        });
    }

    // ─── Product queries ────────────────────────────────────────────────────────

    @PluginMethod
    public void getProducts(PluginCall call) {
        if (!ensureConnected(call)) return;

        // productIds must be present; an empty array still passes and is queried as an empty list.
        JSArray productIdsArray = call.getArray("productIds", null);
        if (productIdsArray == null) {
            call.reject("productIds is required");
            return;
        }

        List<String> skuList = new ArrayList<>();
        try {
            for (int i = 0; i < productIdsArray.length(); i++) {
                // Any element that getString cannot read rejects the whole call, and no query is
                // sent.
                skuList.add(productIdsArray.getString(i));
            }
        } catch (JSONException e) {
            call.reject("Invalid productIds array");
            return;
        }

        // The type is fixed to "inapp", the same type that purchaseProduct and getPurchases use.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp")
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != 0) {
                call.reject("querySkuDetails failed: " + billingResult.getDebugMessage(),
                            String.valueOf(billingResult.getResponseCode()));
                return;
            }

            JSArray products = new JSArray();
            // A null list from the query resolves with an empty products array instead of
            // rejecting.
            if (skuDetailsList != null) {
                for (SkuDetails sku : skuDetailsList) {
                    JSObject p = new JSObject();
                    p.put("identifier", sku.getSku());
                    p.put("priceString", sku.getPrice());
                    p.put("priceAmountMicros", sku.getPriceAmountMicros());
                    p.put("priceCurrencyCode", sku.getPriceCurrencyCode());
                    p.put("title", sku.getTitle());
                    p.put("description", sku.getDescription());
                    products.put(p);
                }
            }

            JSObject result = new JSObject();
            result.put("products", products);
            call.resolve(result);
        });
    }

    // ─── Purchase flow ──────────────────────────────────────────────────────────

    @PluginMethod
    public void purchaseProduct(PluginCall call) {
        if (!ensureConnected(call)) return;

        String productId = call.getString("productId");
        String userId = call.getString("userId");

        if (productId == null || productId.isEmpty()) {
            call.reject("productId is required");
            return;
        }

        // Only one purchase may be open, because the listener settles whichever call sits in
        // pendingPurchaseCall.
        if (pendingPurchaseCall != null) {
            call.reject("Another purchase is already in progress");
            return;
        }

        // Query SKU details first, then launch billing flow
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp")
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != 0 ||
                skuDetailsList == null || skuDetailsList.isEmpty()) {
                // A failed query and an empty result are both reported as "Product not found",
                // without the response code.
                call.reject("Product not found: " + productId);
                return;
            }

            // Exactly one id was requested, so the first entry is that product.
            SkuDetails skuDetails = skuDetailsList.get(0);

            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails);

            if (userId != null && !userId.isEmpty()) {
                flowBuilder.setObfuscatedAccountId(userId);
            }

            // Set before the flow is launched so the listener can find the call when it fires;
            // each early exit below clears it again.
            pendingPurchaseCall = call;

            AppCompatActivity activity = getActivity();
            if (activity == null) {
                pendingPurchaseCall = null;
                call.reject("Activity not available");
                return;
            }

            BillingResult launchResult = billingClient.launchBillingFlow(activity, flowBuilder.build());
            // On a successful launch the call is deliberately left unsettled here;
            // purchasesUpdatedListener resolves or rejects it later.
            if (launchResult.getResponseCode() != 0) {
                pendingPurchaseCall = null;
                call.reject("launchBillingFlow failed: " + launchResult.getDebugMessage(),
                            String.valueOf(launchResult.getResponseCode()));
            }
        });
    }

    // ─── Consume purchase ───────────────────────────────────────────────────────

    @PluginMethod
    public void consumePurchase(PluginCall call) {
        if (!ensureConnected(call)) return;

        String purchaseToken = call.getString("purchaseToken");
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            call.reject("purchaseToken is required");
            return;
        }

        // Resolves with the token the callback returns rather than the one that was passed in.
        billingClient.consumeAsync(purchaseToken, (billingResult, token) -> {
            if (billingResult.getResponseCode() == 0) {
                JSObject result = new JSObject();
                result.put("purchaseToken", token);
                call.resolve(result);
            } else {
                call.reject("consumeAsync failed: " + billingResult.getDebugMessage(),
                            String.valueOf(billingResult.getResponseCode()));
            }
        });
    }

    // ─── Query purchases ────────────────────────────────────────────────────────

    @PluginMethod
    public void getPurchases(PluginCall call) {
        if (!ensureConnected(call)) return;

        // Returns every owned "inapp" purchase, each in the same purchaseToJS shape that a
        // purchase result uses.
        billingClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != 0) {
                call.reject("queryPurchases failed: " + billingResult.getDebugMessage(),
                            String.valueOf(billingResult.getResponseCode()));
                return;
            }

            JSArray purchasesArray = new JSArray();
            if (purchases != null) {
                for (Purchase p : purchases) {
                    purchasesArray.put(purchaseToJS(p));
                }
            }

            JSObject result = new JSObject();
            result.put("purchases", purchasesArray);
            call.resolve(result);
        });
    }

    // ─── Reconnect logic ────────────────────────────────────────────────────────

    private void attemptReconnect() {
        // After handleOnDestroy the client is null, so retries stop.
        if (billingClient == null) return;
        // For example, three disconnects in a row with no successful setup raise the count to 1, 2
        // and 3; a fourth disconnect only logs this error.
        if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) {
            Log.e(TAG, "Max reconnect attempts reached (" + MAX_RECONNECT_ATTEMPTS + ")");
            return;
        }

        // The count goes up before startConnection, so a disconnect callback nested inside this
        // attempt already sees the new value.
        reconnectAttempts++;
        Log.i(TAG, "Attempting reconnect (" + reconnectAttempts + "/" + MAX_RECONNECT_ATTEMPTS + ")");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    Log.i(TAG, "Reconnected successfully");
                    // Resetting the count gives later disconnects a fresh set of three attempts.
                    reconnectAttempts = 0;
                } else {
                    // A failed setup does not schedule another attempt; only a further disconnect
                    // callback does.
                    Log.w(TAG, "Reconnect failed: " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "BillingClient disconnected again after reconnect");
                // This recursion is bounded by reconnectAttempts.
                attemptReconnect();
            }
        });
    }

    // ─── Helpers ────────────────────────────────────────────────────────────────

    @PluginMethod
    public void isConnected(PluginCall call) {
        // Never rejects: it reports false when there is no client or the client isn't ready, so
        // JavaScript can check before calling initialize.
        JSObject result = new JSObject();
        result.put("connected", billingClient != null && billingClient.isReady());
        call.resolve(result);
    }

    private boolean ensureConnected(PluginCall call) {
        if (billingClient == null || !billingClient.isReady()) {
            // The NOT_CONNECTED code lets JavaScript tell this case apart from billing failures,
            // which carry numeric codes.
            call.reject("BillingClient not connected. Call initialize() first.", "NOT_CONNECTED");
            return false;
        }
        return true;
    }

    private JSObject purchaseToJS(Purchase p) {
        JSObject obj = new JSObject();
        obj.put("purchaseToken", p.getPurchaseToken());
        obj.put("orderId", p.getOrderId());
        obj.put("purchaseState", p.getPurchaseState());
        obj.put("purchaseTime", p.getPurchaseTime());
        // productIdentifier is left out when the purchase has no skus; otherwise only the first
        // sku is reported.
        List<String> skus = p.getSkus();
        if (skus != null && !skus.isEmpty()) {
            obj.put("productIdentifier", skus.get(0));
        }
        obj.put("isAcknowledged", p.isAcknowledged());
        return obj;
    }

    // ─── Lifecycle cleanup ──────────────────────────────────────────────────────

    @Override
    protected void handleOnDestroy() {
        if (billingClient != null) {
            // Ending the connection and setting the client to null makes ensureConnected reject
            // afterwards and stops attemptReconnect.
            billingClient.endConnection();
            billingClient = null;
        }
        super.handleOnDestroy();
    }
}
