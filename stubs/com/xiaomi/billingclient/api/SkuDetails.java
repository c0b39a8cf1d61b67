/*
 * Stand-in for Xiaomi's billing SDK (not served by any registry): one product of the store's
 * catalogue, read from an entry of the catalogue file (see BillingService).
 */
package com.xiaomi.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    SkuDetails(JSONObject entry) throws JSONException {
        sku = entry.getString("productId");
        price = entry.getString("price");
        priceAmountMicros = entry.getLong("price_amount_micros");
        priceCurrencyCode = entry.getString("price_currency_code");
        title = entry.getString("title");
        description = entry.getString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
