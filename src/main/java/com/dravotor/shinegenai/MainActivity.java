/*
 * Starts the app's Capacitor bridge activity, registering the billing plugin beforehand so
 * JavaScript code can call it once the bridge exists.
 */
package com.dravotor.shinegenai;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.dravotor.shinegenai.xiaomi.XiaomiBillingPlugin;

public class MainActivity extends BridgeActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Custom plugins must be registered before the bridge is created
    registerPlugin(XiaomiBillingPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
