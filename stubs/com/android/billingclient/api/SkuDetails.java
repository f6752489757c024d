/*
 * Part of the stand-in for Play Billing: a product on sale, as the JSON that the store holds.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject mJson;

    SkuDetails(String json) {
        try {
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getPrice() {
        return mJson.optString("price");
    }
}
