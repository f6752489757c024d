/*
 * Checks that the launched activity is the one AppAndroidInterface holds, and that pausing,
 * stopping, restarting and resuming it clear and set the running flag and answer each registered
 * lifecycle handle once.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends RunningApp {

    @Test
    public void launchedActivityIsTheInterfacesAndHandsOnItsLifecycle() {
        assertSame(activity, AppAndroidInterface.sActivity);
        assertTrue(AppActivity.sActivityRunning);

        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.setOnPause(app, "pause");
        bind_AppAndroidInterface.setOnResume(app, "resume");
        bind_AppAndroidInterface.bindStartStopCallbacks(app, "stop", "start");

        // Each lifecycle step must reach native code exactly once, so every count is checked as 1.
        controller.pause().stop();
        assertFalse(AppActivity.sActivityRunning);
        assertEquals(1, NativeSide.count("pause"));
        assertEquals(1, NativeSide.count("stop"));

        controller.restart().resume();
        assertTrue(AppActivity.sActivityRunning);
        assertEquals(1, NativeSide.count("start"));
        assertEquals(1, NativeSide.count("resume"));
    }
}
