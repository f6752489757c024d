/*
 * Part of the stand-in for Play Billing: a product on sale, as the JSON that the store holds.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject mJson;

    SkuDetails(String json) {
        mJson = BillingClient.parse(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getPrice() {
        return mJson.optString("price");
    }
}
