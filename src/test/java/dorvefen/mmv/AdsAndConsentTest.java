/*
 * Robolectric tests that drive the ad and consent calls through the generated
 * bind_AppAndroidInterface entry points. NativeSide records what each named native callback
 * receives, with booleans arriving as 0 or 1. They use RunningApp's activity, idle, latestDialog
 * and click helpers. As the clicks show, a shown ad or preference screen appears here as a dialog.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class AdsAndConsentTest extends RunningApp {

    @Test
    public void adsFailBeforeInitAndAnswerOnceClosedAfter() {
        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        // Before initAdvertising the loads fail, so each callback gets 0 once the looper runs.
        bind_AppAndroidInterface.displayRewardedAdvertising(app, "rewarded");
        bind_AppAndroidInterface.displayInterstitialAdvertising(app, "interstitial");
        idle();
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("rewarded"));
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("interstitial"));

        // The debug flag is passed as 1, so the test ad units are used.
        bind_AppAndroidInterface.initAdvertising(app, 1, "ready");
        idle();
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("ready"));

        bind_AppAndroidInterface.displayRewardedAdvertising(app, "rewarded");
        // Closing the rewarded ad through its button is treated as a full watch, so its callback
        // answers 1.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("rewarded"));

        bind_AppAndroidInterface.displayInterstitialAdvertising(app, "interstitial");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("interstitial"));
    }

    @Test
    public void consentPreferencesOpenInAnAppCompatActivityThatFinishesOnClose() {
        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        // The callback name comes first and then the debug flag 0, in the order of the native
        // signature.
        bind_AppAndroidInterface.initDidomi(app, "didomi", 0);
        idle();
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("didomi"));

        bind_AppAndroidInterface.showDidomiPreferences(app);
        // showDidomiPreferences only starts LaunchAppCompatActivity; the test builds that activity
        // itself from the captured intent.
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchAppCompatActivity.class.getName(), launched.getComponent().getClassName());
        ActivityController<LaunchAppCompatActivity> preferences =
                Robolectric.buildActivity(LaunchAppCompatActivity.class, launched).setup();

        // Closing the preferences fires hidePreferences, and its listener finishes the host
        // activity.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.get().isFinishing());

        bind_AppAndroidInterface.showDidomiPreferences(app);
        preferences = Robolectric.buildActivity(LaunchAppCompatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // A recreated host, as after rotation, must also end up finishing rather than staying
        // open.
        assertTrue(preferences.recreate().get().isFinishing());
    }
}
