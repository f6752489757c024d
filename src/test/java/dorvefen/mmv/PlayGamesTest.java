/*
 * Exercises the Play Games sign-in and saved-game bridge. Setup initializes it with handles for
 * connected and disconnected answers, and the helpers drive an explicit sign-in by catching the
 * activity the bridge starts for a result and feeding it a chosen result code and intent. A
 * successful result carries an account id and display name, which come back as JSON on the
 * connected handle. Saves and loads answer through their own handles, and the tests cover
 * signed-in and signed-out players as well as a silent sign-in pending when the activity stopped.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PlayGamesTest extends RunningApp {

    AppAndroidInterface app;

    @Before
    public void initPlayGames() {
        app = bind_AppAndroidInterface.sharedInterface();
        bind_AppAndroidInterface.initGooglePlayGames(app, 1, "connected", "disconnected");
        // Initialization itself answers once on the disconnected handle, and the later counts
        // include that answer.
        idle();
    }

    /** Explicit sign-in, answered by the sign-in screen with the given result. */
    void explicitSignIn(int resultCode, Intent result) {
        bind_AppAndroidInterface.explicitGooglePlayGamesSignIn(app, "explicit");
        // The bridge must have started an activity for a result by now, or there is no intent here
        // to answer.
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signInIntent, resultCode, result);
        idle();
    }

    void signInAs(String accountId, String name) {
        explicitSignIn(Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, accountId)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name));
    }

    @Test
    public void signInConnectsAndSignOutDisconnects() throws Exception {
        assertEquals(1, NativeSide.count("disconnected"));

        signInAs("g-42", "Ann");
        JSONObject connected = new JSONObject((String) NativeSide.last("connected").get(0));
        assertEquals("g-42", connected.getString("id"));
        assertEquals("Ann", connected.getString("playerDisplayName"));
        // Only the prefix is checked: the idToken must begin with the server client id from
        // resources, whatever follows.
        assertTrue(connected.getString("idToken").startsWith(activity.getString(R.string.server_client_id)));
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("explicit"));

        // A silent sign-in while already signed in answers on the connected handle again, making
        // 2.
        bind_AppAndroidInterface.playGamesSignIn(app);
        idle();
        assertEquals(2, NativeSide.count("connected"));

        bind_AppAndroidInterface.playGamesSignOut(app);
        idle();
        assertEquals(2, NativeSide.count("disconnected"));
    }

    @Test
    public void silentSignInAnswersAgainAfterTheActivityStoppedWhileOneWasPending() {
        // This silent sign-in is still pending when the activity pauses and stops; after the
        // resume a second call must still get an answer, and the count of 2 includes the one from
        // setup.
        bind_AppAndroidInterface.playGamesSignIn(app);
        controller.pause().stop();
        idle();
        controller.start().resume();

        bind_AppAndroidInterface.playGamesSignIn(app);
        idle();
        assertEquals(2, NativeSide.count("disconnected"));
    }

    @Test
    public void cancelledSignInAnswersFalse() {
        explicitSignIn(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("explicit"));
        assertEquals(0, NativeSide.count("connected"));
        // A request code the bridge did not use is not handled, so onActivityResult gives 0.
        assertEquals(0, bind_AppAndroidInterface.onActivityResult(app, 1234, Activity.RESULT_OK, null));
    }

    @Test
    public void savedGameLoadsBackWithItsTime() {
        signInAs("g-42", "Ann");
        // Times are whole seconds, so the saved time must lie between the second before saving and
        // the second after loading.
        long before = System.currentTimeMillis() / 1000;
        bind_AppAndroidInterface.saveGame(app, "slot1", "level:3:gold", "saved");
        idle();
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("saved"));

        bind_AppAndroidInterface.loadSavedGame(app, "slot1", "loaded");
        idle();
        List<Object> loaded = NativeSide.last("loaded");
        assertEquals("level:3:gold", loaded.get(0));
        // A load answers with the data, the save time as a double and an int code, 0 for this
        // load.
        double time = (Double) loaded.get(1);
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
        assertEquals(0, loaded.get(2));

        bind_AppAndroidInterface.saveGame(app, "slot1", "level:4", "saved again");
        idle();
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("saved again"));

        bind_AppAndroidInterface.loadSavedGame(app, "never-saved", "missing");
        idle();
        // A slot that was never saved loads as null data and time -1.0, still with code 0.
        assertEquals(Arrays.<Object>asList(null, -1.0, 0), NativeSide.last("missing"));
    }

    @Test
    public void savesNeedASignedInPlayer() {
        bind_AppAndroidInterface.loadSavedGame(app, "slot1", "loaded");
        idle();
        // With no signed-in player, loading gives null data, time -1.0 and code -6, and the save
        // below answers 0.
        assertEquals(Arrays.<Object>asList(null, -1.0, -6), NativeSide.last("loaded"));

        bind_AppAndroidInterface.saveGame(app, "slot1", "level 3", "saved");
        idle();
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("saved"));
    }
}
