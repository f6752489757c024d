/*
 * Part of the stand-in for Play Billing: told whether a purchase was acknowledged.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
