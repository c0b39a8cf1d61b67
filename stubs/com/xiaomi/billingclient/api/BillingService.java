/*
 * Stand-in for Xiaomi's billing service, the store app that BillingClient binds to (no billing is
 * done). It holds the "inapp" catalogue (catalogue.json beside this class, or the file that the
 * system property xiaomi.billing.catalogue names), whether the service is up, the connected
 * clients, the payment step (unpaid unless a test replaces it) and the owned purchases.
 */
package com.xiaomi.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class BillingService {
    public static final String CATALOGUE_PROPERTY = "xiaomi.billing.catalogue";

    /** The store's payment step: shows the product and reports the outcome to {@code report}. */
    public interface PaymentStep {
        void pay(SkuDetails sku, String obfuscatedAccountId, PurchasesUpdatedListener report);
    }

    private static final PaymentStep UNPAID = (sku, accountId, report) ->
            report.onPurchasesUpdated(new BillingResult(1, "User cancelled"), null);

    private static boolean up = true;
    private static PaymentStep paymentStep = UNPAID;
    private static final Set<BillingClient> connected = new LinkedHashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private BillingService() {}

    /** Takes the service down (every connected client is told) or brings it up again. */
    public static void setUp(boolean isUp) {
        List<BillingClient> lost = new ArrayList<>();
        synchronized (BillingService.class) {
            up = isUp;
            if (!isUp) {
                lost.addAll(connected);
                connected.clear();
            }
        }
        for (BillingClient client : lost) client.serviceLost();
    }

    public static synchronized void setPaymentStep(PaymentStep step) {
        paymentStep = step;
    }

    /** Back to a fresh store: up, unpaid, no clients and no purchases. */
    public static synchronized void reset() {
        up = true;
        paymentStep = UNPAID;
        connected.clear();
        owned.clear();
    }

    static void onMainLooper(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static synchronized boolean connect(BillingClient client) {
        if (up) connected.add(client);
        return up;
    }

    static synchronized void disconnect(BillingClient client) {
        connected.remove(client);
    }

    static List<SkuDetails> skuDetails(List<String> skus) {
        Map<String, SkuDetails> catalogue = catalogue();
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) found.add(catalogue.get(sku));
        }
        return found;
    }

    static void pay(BillingFlowParams params, PurchasesUpdatedListener client) {
        PaymentStep step;
        synchronized (BillingService.class) {
            step = paymentStep;
        }
        step.pay(params.skuDetails, params.obfuscatedAccountId, (result, purchases) -> {
            if (result.getResponseCode() == 0 && purchases != null) {
                synchronized (BillingService.class) {
                    owned.addAll(purchases);
                }
            }
            client.onPurchasesUpdated(result, purchases);
        });
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    private static Map<String, SkuDetails> catalogue() {
        String file = System.getProperty(CATALOGUE_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file)
                : BillingService.class.getResourceAsStream("catalogue.json")) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
            for (int i = 0; i < entries.length(); i++) {
                SkuDetails sku = new SkuDetails(entries.getJSONObject(i));
                catalogue.put(sku.getSku(), sku);
            }
            return catalogue;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable catalogue " + (file != null ? file : "catalogue.json"), e);
        }
    }
}
