package dorvefen.mmv;

import android.util.Log;

import androidx.annotation.NonNull;

import bind.Support;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Play Billing client as a single shared instance. At most one purchase is in flight at
 * a time; it is tracked by currentPurchaseProductId and currentPurchaseCb. Work that needs billing
 * is queued until the connection is up and the product details are retrieved.
 */
public class InAppPurchases {

    static final String TAG = "InAppPurchases";
    private BillingClient billingClient;
    private boolean billingShouldConnect = true;
    private boolean billingConnecting = false;
    private boolean productsRetrieved = false;
    static InAppPurchases sSharedInstance;
    private List<Runnable> pendingBillingConnectCbs = new ArrayList<Runnable>();

    private List<String> allProductIds = null;
    private List<SkuDetails> allSkuDetails = null;

    private Support.Func1<Boolean,Void> currentPurchaseCb = null;
    private String currentPurchaseProductId = null;

    public Support.Func1<java.util.List<Map<String,Object>>,Void> receiveProductsInfo = null;
    public Support.Func3<String,String,String,Void> registerTransaction = null;

    public static InAppPurchases sharedInstance() {
        if( sSharedInstance == null ) {
            sSharedInstance = new InAppPurchases();
        }
        return sSharedInstance;
    }

    /**
     * Creates the billing client, so this must be called before any other method that uses
     * billingClient. The product ids given here are the ones queried for details.
     */
    public void configureBilling(List<String> productIds) {

        Log.d(TAG, "IAP configureBilling " + productIds);
        allProductIds = productIds;

        billingClient = BillingClient.newBuilder(AppAndroidInterface.sActivity)
            .enablePendingPurchases()
            .setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult,
                                               List<Purchase> purchases) {

                    // The purchase matching the pending product completes its callback with true.
                    // Every returned purchase, matching or not, is still passed to handlePurchase.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for( Purchase purchase : purchases ) {
                            if( currentPurchaseProductId != null && currentPurchaseProductId.equals(purchase.getSku()) ) {
                                Log.i(TAG, "Handling product purchase " + currentPurchaseProductId + ": billing result is " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
                                currentPurchaseProductId = null;
                                if( currentPurchaseCb != null ) {
                                    // The callback is taken and cleared before it runs. If it
                                    // starts a new purchase, its new callback is not wiped out
                                    // afterwards.
                                    Support.Func1<Boolean,Void> fn = currentPurchaseCb;
                                    currentPurchaseCb = null;
                                    fn.run(true);
                                }
                            }
                            handlePurchase(purchase);
                        }
                    } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        if( currentPurchaseProductId != null ) {
                            Log.i(TAG, "Handling already owned purchase " + currentPurchaseProductId);
                            List<Purchase> purchases2 = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                            if( purchases2 != null ) {
                                int i=0;
                                for( Purchase purchase : purchases2 ) {
                                    if( currentPurchaseProductId.equals(purchase.getSku()) ) {
                                        Log.i(TAG, i + "/MATCH " + purchase.getOrderId());
                                        handlePurchase(purchase);
                                    } else {
                                        Log.i(TAG, i + "/SKIP " + purchase.getSku() + " / " + purchase.getOrderId());
                                    }
                                    i++;
                                }
                            }
                            currentPurchaseProductId = null;
                            if( currentPurchaseCb != null ) {
                                Support.Func1<Boolean,Void> fn = currentPurchaseCb;
                                currentPurchaseCb = null;
                                fn.run(false);
                            }
                        }
                    } else if (currentPurchaseCb != null ) {
                        Log.e(TAG, "Cannot purchase product " + currentPurchaseProductId + ": billing result is " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage() + " purchases=" + (purchases != null ? purchases.size() : "null"));
                        currentPurchaseProductId = null;
                        if( currentPurchaseCb != null ) {
                            Support.Func1<Boolean,Void> fn = currentPurchaseCb;
                            currentPurchaseCb = null;
                            fn.run(false);
                        }
                    }
                }
            }).build();

        connectBilling();
    }

    /**
     * done may be null. When not null, it gets false if billing is not ready, another purchase is
     * pending, the product has no details, or the flow fails to launch.
     */
    public void purchaseProduct(String productId, Support.Func1<Boolean,Void> done) {
        Log.d(TAG, "Purchase product " + productId);
        connectBilling(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Purchase product (billing connected) " + productId);
                // Queued callbacks are flushed even when the product query failed, so this can run
                // with productsRetrieved still false. It can also run after a disconnect has set
                // billingShouldConnect back to true.
                if( ! productsRetrieved || billingShouldConnect ) {
                    Log.e(TAG, "Cannot purchase product " + productId + ": billing not ready (productsRetrieved=" + productsRetrieved + " shouldConnect=" + billingShouldConnect + ")");
                    if( done != null ) {
                        done.run(false);
                    }
                    return;
                }
                if( currentPurchaseProductId != null ) {
                    Log.e(TAG, "Cannot purchase product " + productId + ": already purchasing " + currentPurchaseProductId);
                    if( done != null ) {
                        done.run(false);
                    }
                    return;
                }
                SkuDetails skuDetails = getSkuDetails(productId);
                if( skuDetails == null ) {
                    Log.e(TAG, "Cannot purchase product " + productId + ": no product found!");
                    if( done != null ) {
                        done.run(false);
                    }
                    return;
                }

                // Recorded before launching the flow so that onPurchasesUpdated can match the
                // result to this product and complete done.
                currentPurchaseProductId = productId;
                currentPurchaseCb = done;

                AppActivity activity = AppAndroidInterface.sActivity;
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
                int responseCode = billingResult.getResponseCode();

                boolean success = true;

                // OK only means the flow was launched. The real outcome of the purchase arrives
                // later in onPurchasesUpdated.
                if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // ok!
                } else {
                    success = false;
                    Log.e(TAG, "(c) Cannot purchase product " + productId + ": billing result is " + responseCode + " / " + billingResult.getDebugMessage());
                }

                if( ! success ) {
                    currentPurchaseProductId = null;
                    if( currentPurchaseCb != null ) {
                        Support.Func1<Boolean,Void> fn = currentPurchaseCb;
                        currentPurchaseCb = null;
                        fn.run(false);
                    }
                }
            }
        });
    }

    /**
     * Non-consumables are acknowledged and consumables are consumed. done is called with no null
     * check, so it must not be null.
     */
    public void confirmPurchase(final String transactionId,
                                final String productId,
                                final String purchaseToken,
                                final boolean consumable,
                                final Support.Func1<Boolean,Void> done) {

        connectBilling(new Runnable() {
            @Override
            public void run() {
                if( ! consumable ) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();

                    AcknowledgePurchaseResponseListener acknowledgeCb = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "Purchase acknowledge response " + transactionId + " / " + productId);
                                done.run(true);
                            } else {
                                Log.e(TAG, "Purchase acknowledge error " + transactionId + " / " + productId);
                                done.run(false);
                            }
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeCb);
                } else {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "Purchase consume response " + transactionId + " / " + productId + ": " + purchaseToken);
                                done.run(true);
                            } else {
                                Log.e(TAG, "Purchase consume error " + transactionId + " / " + productId + ": " + purchaseToken);
                                done.run(false);
                            }
                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        });
    }

    /**
     * Calls billingClient directly without connectBilling. cb gets true if any purchase is listed,
     * even one that handlePurchase skips for not being PURCHASED.
     */
    public void restorePurchases(Support.Func1<Boolean,Void> cb) {
        Log.i(TAG, "Query purchases to restore them");
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        boolean foundRestored = false;
        if( purchases != null ) {
            int i = 0;
            for( Purchase purchase : purchases ) {
                foundRestored = true;
                Log.i(TAG, i + "/RESTORE " + purchase.getOrderId());
                handlePurchase(purchase);
                i++;
            }
        }
        cb.run(foundRestored);
    }

    /**
     * Only purchases in the PURCHASED state are forwarded, so pending ones are not registered. The
     * arguments are passed in the order orderId, sku, purchaseToken.
     */
    void handlePurchase(Purchase p) {
        if( p.getPurchaseState() != Purchase.PurchaseState.PURCHASED ) {
            return;
        }
        String orderId = p.getOrderId();
        String purchaseToken = p.getPurchaseToken();
        String sku = p.getSku();
        if( registerTransaction != null ) {
            registerTransaction.run(orderId,sku,purchaseToken);
        }
    }

    /**
     * done runs whether the query succeeds or not. On failure, productsRetrieved and allSkuDetails
     * are left unchanged.
     */
    void retrieveProducts(Runnable done) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(allProductIds).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                skuDetailsList != null ) {

                            productsRetrieved = true;
                            allSkuDetails = skuDetailsList;

                            // Each entry holds "productId" and "price", where price is the store's
                            // formatted price string.
                            List<Map<String,Object>> productList = new ArrayList<>();
                            for( SkuDetails skuDetails : skuDetailsList ) {
                                String productId = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Map<String,Object> info = new HashMap<>();
                                info.put("productId",productId);
                                info.put("price",price);
                                productList.add(info);
                            }

                            Log.d(TAG, "Receive products info " + productList);

                            if( receiveProductsInfo != null ) {
                                receiveProductsInfo.run(productList);
                            } else {
                                Log.e(TAG, "Cannot call receiveProductsInfo() because it is undefined");
                            }
                        }

                        if( done != null ) {
                            done.run();
                        }
                    }
                });
    }

    /**
     * Returns null until products are retrieved or when the id is not among them.
     */
    SkuDetails getSkuDetails(String productId) {
        String sku = productId;
        if( allSkuDetails == null ) {
            return null;
        }
        for( SkuDetails skuDetails : allSkuDetails ) {
            if( sku.equals(skuDetails.getSku()) ) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * The queue is copied and cleared before any callback runs. A callback that calls
     * connectBilling can then enqueue without changing the list being iterated, and it is not run
     * twice in this pass.
     */
    void flushPendingBillingConnectCbs() {
        List<Runnable> cbs = new ArrayList<Runnable>();
        for( Runnable r : pendingBillingConnectCbs ) {
            cbs.add(r);
        }
        pendingBillingConnectCbs.clear();
        for( Runnable r : cbs ) {
            r.run();
        }
    }

    void connectBilling() {
        connectBilling(null);
    }

    /**
     * There are three cases. If a connection is in progress, the callback is queued. If already
     * connected, it is queued and the queue is flushed at once. Otherwise it is queued and a
     * connection is started.
     */
    void connectBilling(final Runnable cb) {

        if( billingConnecting ) {
            Log.d(TAG, "- billingConnecting");
            if( cb != null ) {
                pendingBillingConnectCbs.add(cb);
            }
            return;
        } else if( ! billingShouldConnect ) {
            Log.d(TAG, "- !billingShouldConnect");
            if( cb != null ) {
                pendingBillingConnectCbs.add(cb);
            }
            flushPendingBillingConnectCbs();
            return;
        }

        // run callback later (after flush)
        if( cb != null ) {
            pendingBillingConnectCbs.add(cb);
        }

        // Set before startConnection so that calls arriving meanwhile only queue their callbacks
        // and do not start a second connection.
        billingConnecting = true;
        Log.d(TAG, "- startConnection()");
        // establish the connection with Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d(TAG, "- onBillingSetupFinished() " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "- OK?");
                    billingShouldConnect = false;
                    if( productsRetrieved ) {
                        Log.d(TAG, "- products retrieved, flush");
                        billingConnecting = false;
                        flushPendingBillingConnectCbs();
                    } else {
                        Log.d(TAG, "- retrieve products first");
                        retrieveProducts(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "- then flush!");
                                billingConnecting = false;
                                flushPendingBillingConnectCbs();
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "- NOT OK?");
                }
            }
            // Resetting all three flags makes the next connectBilling call start a fresh
            // connection and query the products again.
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "- onBillingServiceDisconnected()");
                billingConnecting = false;
                productsRetrieved = false;
                billingShouldConnect = true;
            }
        });
    }
}
