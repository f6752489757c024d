/*
 * Prints instead of asserting. It launches AppActivity on its own rather than through RunningApp,
 * so NativeSide's log is not cleared and the shared interface is not reset first. It then calls a
 * few entry points of the app interface, the purchase bridge and the notification bridge, printing
 * either what a call returns directly or what NativeSide recorded for its handle.
 */
package dorvefen.mmv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Android (Robolectric) launches AppActivity, then this does the native side's
 * part, making a few bind_* calls as native code would and printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    static void print(String what, Object answer) {
        System.out.println("[native side] " + what + " -> " + answer);
    }

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        print("AppActivity running", AppActivity.sActivityRunning);

        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.hello(app, "native side", "helloDone");
        // hello answers through callN_Void with no arguments, so the only trace is how many times
        // its handle was recorded.
        print("hello", "callN_Void(helloDone) " + NativeSide.count("helloDone") + " time(s)");
        print("androidVersionString", bind_AppAndroidInterface.androidVersionString(app));
        print("appVersion", bind_AppAndroidInterface.appVersion(app) + " build " + bind_AppAndroidInterface.appBuildNumber(app));
        print("testTypes", bind_AppAndroidInterface.testTypes(app, 1, 42, 0.5f, "[1,2,3]", "{\"key\":\"value\"}"));

        BillingClient.addToCatalogue(activity, "no_ads", "€2.99");
        InAppPurchases iap = bind_InAppPurchases.sharedInstance();
        bind_InAppPurchases.setReceiveProductsInfo(iap, "products");
        bind_InAppPurchases.configureBilling(iap, "[\"no_ads\"]");
        bind_InAppPurchases.purchaseProduct(iap, "no_ads", "bought");
        // Billing answers are posted to the main looper, so nothing reaches the products or bought
        // handles until this idle runs.
        shadowOf(Looper.getMainLooper()).idle();
        print("configureBilling", "receiveProductsInfo " + NativeSide.last("products"));
        // Payments were never approved in this run, so the stub cancels the flow and the unpaid
        // answer is printed.
        print("purchaseProduct (unpaid)", NativeSide.last("bought"));

        bind_AppNotifications.canScheduleNotifications(bind_AppNotifications.sharedInstance(), "canNotify");
        print("canScheduleNotifications", NativeSide.last("canNotify"));
    }
}
