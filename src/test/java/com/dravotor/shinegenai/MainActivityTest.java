/*
 * Checks that MainActivity's bridge registers the XiaomiBilling plugin and answers through JsSide
 * the way the web app would. Before initialize, isConnected still succeeds and reports connected
 * as false.
 */
package com.dravotor.shinegenai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotor.shinegenai.xiaomi.XiaomiBillingPlugin;
import com.xiaomi.billingclient.api.BillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsSide.RecordingWebView.class)
public class MainActivityTest {
    @Before
    public void freshStore() {
        // BillingService keeps its store in static fields, so each test starts from a fresh one.
        BillingService.reset();
    }

    @Test
    public void startsTheBridgeWithTheBillingPluginRegistered() throws Exception {
        JsSide js = new JsSide();

        assertTrue(js.bridge.getPlugin("XiaomiBilling").getInstance() instanceof XiaomiBillingPlugin);
        JSONObject reply = js.call("isConnected", "{}");
        assertTrue(reply.getBoolean("success"));
        assertEquals("{\"connected\":false}", reply.getJSONObject("data").toString());
    }
}
