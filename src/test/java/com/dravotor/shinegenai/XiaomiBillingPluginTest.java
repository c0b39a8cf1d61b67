/*
 * Drives the XiaomiBilling plugin through a MainActivity built by Robolectric, with JsSide posting
 * the calls, BillingService playing the store and ShadowLog holding the plugin's log lines. Each
 * test resets the store's static state and builds a fresh activity, then calls initialize before
 * any method that needs a connection. Purchase outcomes are steered by swapping BillingService's
 * payment step. The default step cancels, PAYS completes, and a recording step leaves a purchase
 * open so that later reports can be fed in by hand. Connection loss is driven by
 * BillingService.setUp and the main looper, which carries the connection outcomes and the
 * disconnect reports.
 */
package com.dravotor.shinegenai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.BillingService;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Each XiaomiBilling job as the web app calls it: through MainActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsSide.RecordingWebView.class)
public class XiaomiBillingPluginTest {
    /**
     * Options for initialize. Any non-empty appId is accepted, as the rejections of {} and of an
     * empty appId below show.
     */
    private static final String APP = "{\"appId\":\"2882303761520000000\"}";
    /**
     * A fixed time so that the expected purchase JSON can spell it out in full.
     */
    private static final long PURCHASE_TIME = 1765000000000L;

    /** A payment step that pays: only tests replace the store's unpaid one. */
    private static final BillingService.PaymentStep PAYS = (sku, accountId, report) ->
            report.onPurchasesUpdated(new BillingResult(0, "OK"), List.of(new Purchase(
                    "token-" + sku.getSku(), "order-" + accountId, 1, PURCHASE_TIME, List.of(sku.getSku()))));

    private JsSide js;

    @Before
    public void startApp() {
        BillingService.reset();
        // Built after the reset so that the new activity's plugin meets the fresh store.
        js = new JsSide();
    }

    /**
     * Passes the reply itself as the assertion message, so a failed call shows its error; gives
     * null when a successful reply carries no data.
     */
    private static JSONObject data(JSONObject reply) throws Exception {
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply.optJSONObject("data");
    }

    /**
     * With code null, the error must carry no code at all, since optString falls back to null only
     * when the key is absent.
     */
    private static void assertRejected(JSONObject reply, String message, String code) throws Exception {
        assertFalse(reply.toString(), reply.getBoolean("success"));
        JSONObject error = reply.getJSONObject("error");
        assertEquals(message, error.getString("message"));
        assertEquals(code, error.optString("code", null));
    }

    private boolean connected() throws Exception {
        return data(js.call("isConnected", "{}")).getBoolean("connected");
    }

    private JSONObject buy(String productId) throws Exception {
        return js.call("purchaseProduct", "{\"productId\":\"" + productId + "\",\"userId\":\"user-42\"}");
    }

    /**
     * Messages logged under the XiaomiBilling tag, in the order they were logged; the tests
     * compare whole lists, so one extra line fails them.
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XiaomiBilling")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void initializeConnectsOnceAndNeedsAnAppId() throws Exception {
        assertRejected(js.call("initialize", "{}"), "appId is required", null);
        assertFalse(connected());

        data(js.call("initialize", APP));
        assertTrue(connected());
        assertEquals(List.of("BillingClient connected"), logs());

        data(js.call("initialize", APP));
        // A second initialize succeeds without connecting again, so "BillingClient connected" is
        // still logged only once.
        assertEquals("connects once", List.of("BillingClient connected"), logs());
        assertRejected(js.call("initialize", "{\"appId\":\"\"}"), "appId is required", null);
    }

    @Test
    public void everyMethodButIsConnectedNeedsInitialize() throws Exception {
        // isConnected is left out because it answers before initialize, as the other tests rely
        // on.
        for (String method : List.of("getProducts", "purchaseProduct", "consumePurchase", "getPurchases")) {
            assertRejected(js.call(method, "{}"),
                    "BillingClient not connected. Call initialize() first.", "NOT_CONNECTED");
        }
    }

    @Test
    public void getProductsAnswersTheCatalogueEntriesAskedFor() throws Exception {
        data(js.call("initialize", APP));

        // no_such_product is dropped rather than rejected, and the answer keeps the requested
        // order: gems_500, then gems_100.
        JSONArray products = data(js.call("getProducts",
                "{\"productIds\":[\"gems_500\",\"no_such_product\",\"gems_100\"]}")).getJSONArray("products");

        assertEquals(2, products.length());
        // priceAmountMicros is the price times one million: $3.99 gives 3,990,000.
        assertEquals("{\"identifier\":\"gems_500\",\"priceString\":\"$3.99\",\"priceAmountMicros\":3990000,"
                + "\"priceCurrencyCode\":\"USD\",\"title\":\"500 Gems\",\"description\":\"A chest of 500 gems\"}",
                products.getJSONObject(0).toString());
        assertEquals("gems_100", products.getJSONObject(1).getString("identifier"));
        assertRejected(js.call("getProducts", "{}"), "productIds is required", null);
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        data(js.call("initialize", APP));

        // The default payment step reports code 1, "User cancelled", which the plugin resolves as
        // cancelled instead of rejecting the call.
        assertEquals("{\"cancelled\":true}", data(buy("gems_100")).toString());
    }

    @Test
    public void paidPurchaseResolvesAndReachesPurchaseUpdatedListeners() throws Exception {
        data(js.call("initialize", APP));
        // Registered before the purchase so the event lands in otherReplies of the purchaseProduct
        // call.
        String listener = js.listen("purchaseUpdated");
        BillingService.setPaymentStep(PAYS);

        JSONObject purchase = data(buy("gems_500"));

        assertEquals("{\"purchaseToken\":\"token-gems_500\",\"orderId\":\"order-user-42\",\"purchaseState\":1,"
                + "\"purchaseTime\":" + PURCHASE_TIME + ",\"productIdentifier\":\"gems_500\",\"isAcknowledged\":false}",
                purchase.toString());
        // Exactly one extra reply: the purchaseUpdated event, carrying the listener's callbackId
        // and the same purchase as the call's own reply.
        assertEquals(1, js.otherReplies.size());
        JSONObject event = js.otherReplies.get(0);
        assertEquals(listener, event.getString("callbackId"));
        assertEquals(purchase.toString(), data(event).toString());
    }

    @Test
    public void purchaseRejectsBadRequestsAndASecondOpenPurchase() throws Exception {
        data(js.call("initialize", APP));
        assertRejected(js.call("purchaseProduct", "{}"), "productId is required", null);
        assertRejected(buy("no_such_product"), "Product not found: no_such_product", null);

        List<PurchasesUpdatedListener> open = new ArrayList<>();
        // This step only records the report listener and never answers, so the purchase stays open
        // until a test calls it.
        BillingService.setPaymentStep((sku, accountId, report) -> open.add(report));
        // call() gives null because no reply to this callbackId came before the plugin thread and
        // looper went idle.
        assertNull("the first purchase waits for the payment step", buy("gems_100"));
        assertRejected(buy("gems_500"), "Another purchase is already in progress", null);

        open.get(0).onPurchasesUpdated(new BillingResult(10, "Payment dialog shown"), null);
        assertTrue("code 10 keeps the purchase open", js.settle().isEmpty());
        open.get(0).onPurchasesUpdated(new BillingResult(6, "Error"), null);
        // The rejection of the first purchase arrives after its call() returned, so it is read
        // with settle, which collects every script since the last read; the store's code 6 becomes
        // the error code "6".
        assertRejected(JsSide.parse(js.settle().get(0)), "Purchase failed: Error", "6");
    }

    @Test
    public void consumePurchaseRemovesAnOwnedPurchase() throws Exception {
        data(js.call("initialize", APP));
        BillingService.setPaymentStep(PAYS);
        // PAYS makes BillingService add the purchase to its owned list, which consume and
        // getPurchases then read.
        data(buy("gems_100"));

        assertEquals("{\"purchaseToken\":\"token-gems_100\"}",
                data(js.call("consumePurchase", "{\"purchaseToken\":\"token-gems_100\"}")).toString());
        assertEquals(0, data(js.call("getPurchases", "{}")).getJSONArray("purchases").length());

        // The token was removed by the first consume, so the store answers code 8, "Item not
        // owned".
        assertRejected(js.call("consumePurchase", "{\"purchaseToken\":\"token-gems_100\"}"),
                "consumeAsync failed: Item not owned", "8");
        assertRejected(js.call("consumePurchase", "{}"), "purchaseToken is required", null);
    }

    @Test
    public void getPurchasesListsOwnedPurchases() throws Exception {
        data(js.call("initialize", APP));
        BillingService.setPaymentStep(PAYS);
        JSONObject purchase = data(buy("gems_100"));

        JSONArray purchases = data(js.call("getPurchases", "{}")).getJSONArray("purchases");

        // The listed purchase matches the one purchaseProduct resolved with, field for field.
        assertEquals("[" + purchase + "]", purchases.toString());
    }

    @Test
    public void serviceLossIsReportedAndReconnectsStopAfterThreeInARow() throws Exception {
        // addListener is not among the methods that need initialize, so the listener can be added
        // first.
        String listener = js.listen("billingDisconnected");
        data(js.call("initialize", APP));

        BillingService.setUp(false);
        // Runs queued main-looper tasks one at a time until the second reconnect attempt is
        // logged; the cap of 10 tasks keeps a stuck plugin from looping forever.
        for (int task = 0; task < 10 && !logs().contains("Attempting reconnect (2/3)"); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // With the service up again, the next attempt connects. settle idles the looper, so
        // "Reconnected successfully" is logged, and it returns every script since the listen call,
        // the disconnect event first.
        BillingService.setUp(true);
        assertEquals(listener, JsSide.parse(js.settle().get(0)).getString("callbackId"));
        assertTrue(connected());

        // The second loss shows the attempt count starting again from 1 after a success. The
        // service stays down, so idling runs all three attempts and then gives up.
        BillingService.setUp(false);
        js.settle();
        assertFalse(connected());
        List<String> reconnects = new ArrayList<>(logs());
        // Keeps only the reconnect lines, dropping "BillingClient connected" and any other
        // messages.
        reconnects.removeIf(m -> !m.matches("Attempting.*|Reconnected.*|Max.*"));
        assertEquals(List.of("Attempting reconnect (1/3)", "Attempting reconnect (2/3)", "Reconnected successfully",
                "Attempting reconnect (1/3)", "Attempting reconnect (2/3)", "Attempting reconnect (3/3)",
                "Max reconnect attempts reached (3)"), reconnects);
    }

    @Test
    public void destroyingTheActivityEndsTheBillingConnection() throws Exception {
        data(js.call("initialize", APP));

        // Destroying the activity ends the client's connection, so the later loss reaches no
        // client. No disconnect report or reconnect attempt follows, and only the first connect is
        // logged.
        js.controller.pause().stop().destroy();
        BillingService.setUp(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("BillingClient connected"), logs());
    }
}
