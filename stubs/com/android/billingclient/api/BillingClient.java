/*
 * Stand-in for Play Billing (com.android.billingclient, the version 3 API the app is written for;
 * the versions served here lack its members). The store service is not rebuilt: this is a store on
 * the device, kept in the app's shared preferences. Its catalogue of product ids and prices is
 * filled only by a test's own call (addToCatalogue), and a payment goes through only once a test's
 * own call has approved payments (approvePayments); otherwise the purchase flow ends as cancelled
 * by the user. Only the members the app calls, and those two.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final String PREFS = "play_billing_store";
    private static final String PRODUCT = "product:";
    private static final String PURCHASE = "purchase:";
    private static final String APPROVED = "approved";

    private final Context mAppContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context appContext, PurchasesUpdatedListener listener) {
        mAppContext = appContext;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context mAppContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context appContext) {
            mAppContext = appContext;
        }

        /**
         * Does nothing here; Play Billing needs it called, or build throws.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds without checks, where Play Billing throws when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(mAppContext, mListener);
        }
    }

    /** Puts a product on sale: the store's console, called by tests only. */
    public static void addToCatalogue(Context context, String productId, String price) {
        store(context).edit().putString(PRODUCT + productId, price).apply();
    }

    /** Whether the user pays for what they buy: called by tests only. */
    public static void approvePayments(Context context, boolean approved) {
        store(context).edit().putBoolean(APPROVED, approved).apply();
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always reports a successful setup with no service to reach, where Play Billing can
        // report a failed or lost connection.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "Connected"));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String productId : params.getSkusList()) {
            String price = store(mAppContext).getString(PRODUCT + productId, null);
            if (price != null) {
                details.add(new SkuDetails(json("productId", productId, "price", price, "type", params.getSkuType())));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is not used and no purchase screen appears, unlike Play Billing.
        final String productId = params.getSkuDetails().getSku();
        if (!store(mAppContext).contains(PRODUCT + productId)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Not on sale: " + productId);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ownedProduct(productId)) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned: " + productId), null);
                } else if (!store(mAppContext).getBoolean(APPROVED, false)) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Payment not made"), null);
                } else {
                    Purchase purchase = savePurchase(new Purchase(json("orderId", "GPA." + UUID.randomUUID(),
                            "productId", productId, "purchaseToken", UUID.randomUUID().toString(),
                            "purchaseState", Purchase.PurchaseState.PURCHASED, "acknowledged", false)));
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * skuType is ignored and every stored purchase comes back, unlike Play Billing, which returns
     * only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ownedPurchases());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = ownedPurchase(params.getPurchaseToken());
        if (purchase != null) {
            savePurchase(purchase.acknowledged());
        }
        final BillingResult result = resultFor(purchase);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = ownedPurchase(params.getPurchaseToken());
        if (purchase != null) {
            store(mAppContext).edit().remove(PURCHASE + purchase.getPurchaseToken()).apply();
        }
        final BillingResult result = resultFor(purchase);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private static BillingResult resultFor(Purchase owned) {
        return owned == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token")
                : new BillingResult(BillingResponseCode.OK, "");
    }

    private boolean ownedProduct(String productId) {
        for (Purchase purchase : ownedPurchases()) {
            if (productId.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    private Purchase ownedPurchase(String purchaseToken) {
        String json = store(mAppContext).getString(PURCHASE + purchaseToken, null);
        return json == null ? null : new Purchase(json);
    }

    private List<Purchase> ownedPurchases() {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Map.Entry<String, ?> entry : store(mAppContext).getAll().entrySet()) {
            if (entry.getKey().startsWith(PURCHASE)) {
                purchases.add(new Purchase((String) entry.getValue()));
            }
        }
        return purchases;
    }

    private Purchase savePurchase(Purchase purchase) {
        store(mAppContext).edit().putString(PURCHASE + purchase.getPurchaseToken(), purchase.getOriginalJson()).apply();
        return purchase;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON object of the given keys and values, in turn. */
    private static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
