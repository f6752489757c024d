/*
 * Robolectric tests of the generated bridge in bind_AppAndroidInterface. Calls made with
 * native-style arguments must reach AppAndroidInterface and come back the way the native side
 * expects: numbers for booleans, JSON text for lists and maps, and callback names for functions.
 * NativeSide counts and records what each named callback received. RunningApp supplies the
 * activity, looper idling and dialog helpers. The tests cover plain values, both callback kinds,
 * the thread hand-off, dialogs, links and crash reporting.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class BridgeTest extends RunningApp {

    @Test
    public void basicsAnswerTheRealValues() throws Exception {
        AppAndroidInterface app = bind_AppAndroidInterface.constructor();

        // First an empty name with a callback, then a name with no callback. Only the first
        // reaches NativeSide, so the count is 1.
        bind_AppAndroidInterface.hello(app, "", "hello");
        bind_AppAndroidInterface.hello(app, "Ann", null);
        assertEquals(1, NativeSide.count("hello"));

        assertEquals(Build.VERSION.RELEASE, bind_AppAndroidInterface.androidVersionString(app));
        assertEquals(Build.VERSION.SDK_INT, bind_AppAndroidInterface.androidVersionNumber(app));
        // The expected values are the versionName and versionCode of the package under test.
        assertEquals("1.0.0", bind_AppAndroidInterface.appVersion(app));
        assertEquals("1", bind_AppAndroidInterface.appBuildNumber(app));

        bind_AppAndroidInterface.setLastName(app, "Smith");
        assertEquals("Smith", bind_AppAndroidInterface.getLastName(app));

        // aBool is passed as 2 and still arrives true, so any non-zero number counts as true.
        JSONObject types = new JSONObject(bind_AppAndroidInterface.testTypes(app, 2, 7, 1.5f, "[1,\"two\",null]", "{\"k\":{\"n\":[true]}}"));
        assertEquals(true, types.getBoolean("aBool"));
        assertEquals(7, types.getInt("anInt"));
        assertEquals(1.5, types.getDouble("aFloat"), 0);
        // The list and the map come back as equal JSON, with the null element and the nesting
        // kept.
        assertEquals("[1,\"two\",null]", types.getJSONArray("aList").toString());
        assertEquals("{\"k\":{\"n\":[true]}}", types.getJSONObject("aMap").toString());
    }

    @Test
    public void callJRunsEitherKindOfJavaCallback() {
        final int[] runs = {0};
        // callJ_Void takes either a Runnable or a Support.Func0 and runs each once.
        bind_AppAndroidInterface.callJ_Void(new Runnable() { public void run() { runs[0]++; } });
        bind_AppAndroidInterface.callJ_Void(new bind.Support.Func0<Void>() { public Void run() { runs[0]++; return null; } });
        assertEquals(2, runs[0]);
    }

    @Test
    public void valueCallsFromTheNativeThreadWaitForTheUiThread() throws Exception {
        final AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        final Object[] answer = new Object[1];
        // The setter and getter run on a background thread, as native calls would.
        Thread nativeThread = new Thread(new Runnable() {
            public void run() {
                bind_AppAndroidInterface.setLastName(app, "Lee");
                answer[0] = bind_AppAndroidInterface.getLastName(app);
            }
        });
        nativeThread.start();
        // The bridge hands the work to the main looper and blocks. The test therefore keeps idling
        // the looper while the thread is alive; joining without idling would not end.
        while( nativeThread.isAlive() ) {
            idle();
            nativeThread.join(10);
        }
        assertEquals("Lee", answer[0]);
    }

    @Test
    public void confirmDialogAnswersOkAndCancel() {
        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.showConfirmDialog(app, "Quit?", "Progress is saved.", "Yes", "No", "confirm");
        AlertDialog dialog = latestDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle());
        assertEquals("Progress is saved.", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // 1 and 0 are how the boolean answers reach the native side.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.<Object>singletonList(1), NativeSide.last("confirm"));

        bind_AppAndroidInterface.showConfirmDialog(app, "Quit?", "", "Yes", "No", "confirm");
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.<Object>singletonList(0), NativeSide.last("confirm"));

        // With a null callback name the click must not throw, and the count stays at the earlier
        // 2.
        bind_AppAndroidInterface.showConfirmDialog(app, "Quit?", "", "Yes", "No", null);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, NativeSide.count("confirm"));
    }

    @Test
    public void infoDialogCallsBackOnOk() {
        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.showInfoDialog(app, "Saved", "Your game is saved.", "OK", "info");
        AlertDialog dialog = latestDialog();
        assertEquals("Your game is saved.", shadowOf(dialog).getMessage());
        // The callback waits for the OK button.
        assertEquals(0, NativeSide.count("info"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, NativeSide.count("info"));
    }

    @Test
    public void openUrlStartsAViewIntent() {
        bind_AppAndroidInterface.openUrl(bind_AppAndroidInterface.sharedInterface(), "https://example.org/help");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/help"), intent.getData());
    }

    @Test
    public void crashReportingLogsAndThrows() {
        AppAndroidInterface app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.fabricLog(app, "level 3 started");
        assertEquals("level 3 started", last(FirebaseCrashlytics.getInstance().getLoggedLines()));
        try {
            // The exception reaches the caller with its message unchanged.
            bind_AppAndroidInterface.crash(app, "test crash");
            fail("crash did not throw");
        } catch (RuntimeException e) {
            assertEquals("test crash", e.getMessage());
        }
    }

    /**
     * Fails the test when no lines were recorded; with an empty list, get(-1) would throw.
     */
    private static String last(java.util.List<String> lines) {
        assertNotNull(lines);
        return lines.get(lines.size() - 1);
    }
}
