/*
 * Drives the in-app purchase bridge against the shared-preferences billing stub. Setup puts two
 * products on sale, names the handles for product info and for registered transactions, configures
 * billing for both ids, and runs the main looper so the posted answers arrive. The tests then buy,
 * confirm and restore through the bind_InAppPurchases entry points and read each answer back from
 * NativeSide by its handle. The stub ends every flow as cancelled until a test approves payments,
 * which is how an unpaid purchase is told apart from a paid one.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class InAppPurchasesTest extends RunningApp {

    Context context;
    InAppPurchases iap;

    @Before
    public void configureBilling() {
        context = activity.getApplicationContext();
        BillingClient.addToCatalogue(context, "gems_100", "€0.99");
        BillingClient.addToCatalogue(context, "no_ads", "€2.99");
        iap = bind_InAppPurchases.constructor();
        bind_InAppPurchases.setReceiveProductsInfo(iap, "products");
        bind_InAppPurchases.setRegisterTransaction(iap, "register");
        bind_InAppPurchases.configureBilling(iap, "[\"gems_100\",\"no_ads\"]");
        idle();
    }

    /**
     * The billing stub posts its outcome to the main looper, so idle must run before the answer is
     * read; taking the last answer means a second buy of the same product reads its own result.
     */
    List<Object> buy(String productId) {
        bind_InAppPurchases.purchaseProduct(iap, productId, "buy");
        idle();
        return NativeSide.last("buy");
    }

    /**
     * The first three items of a transaction recorded under the register handle are passed
     * straight back; consumable is an int flag, 0 or 1 in these tests.
     */
    List<Object> confirm(List<Object> transaction, int consumable) {
        bind_InAppPurchases.confirmPurchase(iap, (String) transaction.get(0), (String) transaction.get(1), (String) transaction.get(2), consumable, "confirm");
        idle();
        return NativeSide.last("confirm");
    }

    @Test
    public void productsComeBackAndOnlyAPaidPurchaseRegisters() throws Exception {
        JSONArray products = new JSONArray((String) NativeSide.last("products").get(0));
        assertEquals(2, products.length());
        for( int i = 0; i < 2; i++ ) {
            JSONObject product = products.getJSONObject(i);
            assertEquals(product.getString("productId").equals("no_ads") ? "€2.99" : "€0.99", product.getString("price"));
        }

        // Payments are not approved yet, so the flow ends cancelled: the buy answers 0 and nothing
        // is registered.
        assertEquals(Arrays.<Object>asList(0), buy("no_ads"));
        assertEquals(0, NativeSide.count("register"));

        BillingClient.approvePayments(context, true);
        assertEquals(Arrays.<Object>asList(1), buy("no_ads"));
        List<Object> transaction = NativeSide.last("register");
        assertEquals("no_ads", transaction.get(1));
        assertNotEquals("", transaction.get(0));
        assertNotEquals("", transaction.get(2));
    }

    @Test
    public void productsNotForSaleOrStillOwnedAnswerFalse() {
        // coins_999 was never added to the catalogue, and the buy answers 0.
        assertEquals(Arrays.<Object>asList(0), buy("coins_999"));

        BillingClient.approvePayments(context, true);
        buy("no_ads");
        // The no_ads purchase was never consumed, so it is still owned and a second buy answers 0.
        assertEquals(Arrays.<Object>asList(0), buy("no_ads"));
        assertEquals(2, NativeSide.count("register"));
    }

    @Test
    public void confirmAcknowledgesOrConsumesAndRestoreRegistersWhatIsOwned() {
        BillingClient.approvePayments(context, true);
        buy("no_ads");
        List<Object> noAds = NativeSide.last("register");
        buy("gems_100");
        List<Object> gems = NativeSide.last("register");

        assertEquals(Arrays.<Object>asList(1), confirm(noAds, 0));
        assertEquals(Arrays.<Object>asList(1), confirm(gems, 1));
        // A token the store never issued gives ITEM_NOT_OWNED in the stub, so this confirm answers
        // 0.
        assertEquals(Arrays.<Object>asList(0), confirm(Arrays.<Object>asList("GPA.0", "gems_100", "no-such-token"), 1));

        bind_InAppPurchases.restorePurchases(iap, "restore");
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("restore"));
        // gems_100 was consumed by the confirm with consumable 1, so no_ads is what restore finds
        // owned and registers again.
        assertEquals(noAds, NativeSide.last("register"));

        // Confirming no_ads as consumable removes it from the store, so the next restore finds
        // nothing owned and answers 0.
        confirm(noAds, 1);
        bind_InAppPurchases.restorePurchases(iap, "restore");
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("restore"));
    }
}
