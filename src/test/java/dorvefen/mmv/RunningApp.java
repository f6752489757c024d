package dorvefen.mmv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app as Android starts it: AppActivity launched and resumed, with no answers recorded yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void launchApp() {
        NativeSide.sAnswers.clear();
        AppAndroidInterface.sSharedInterface = null;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what is waiting on the main thread, as Android would. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
