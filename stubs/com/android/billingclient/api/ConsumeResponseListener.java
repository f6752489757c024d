/*
 * Part of the stand-in for Play Billing: told whether a purchase was consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
