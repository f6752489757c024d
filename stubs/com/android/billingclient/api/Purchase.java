/*
 * Part of the stand-in for Play Billing: a purchase, kept as the JSON that the store holds.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }

    private final JSONObject mJson;

    Purchase(String json) {
        mJson = BillingClient.parse(json);
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getOriginalJson() {
        return mJson.toString();
    }

    /** This purchase, acknowledged. */
    Purchase acknowledged() {
        try {
            return new Purchase(BillingClient.parse(getOriginalJson()).put("acknowledged", true).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
