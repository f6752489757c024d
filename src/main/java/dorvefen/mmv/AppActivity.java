/*
 * A plain Activity that registers itself as AppAndroidInterface.sActivity in onCreate and passes
 * each lifecycle step to the shared AppAndroidInterface. On start and stop it runs the hooks set
 * by bindStartStopCallbacks; on resume and pause it runs the onResume and onPause Runnables. After
 * each hook it calls the matching PlayGamesHelper method once initGooglePlayGames has made one.
 * Every hook is checked for null, so the activity also runs before the native side binds anything.
 */
package dorvefen.mmv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity. It is the activity that AppAndroidInterface works on, and it hands its
 * lifecycle and activity results to the callbacks that the native side set there and to the Play
 * Games helper.
 */
public class AppActivity extends Activity {

    /** True while the activity is in the foreground (resumed). */
    public static boolean sActivityRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics, AppNotifications and AppAndroidInterface all reach the platform through this
        // field, so it has to be set before any of them is used. A recreated activity replaces the
        // earlier one here.
        AppAndroidInterface.sActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppAndroidInterface appInterface = AppAndroidInterface.sharedInterface();
        if( appInterface.handleStart != null ) {
            appInterface.handleStart.run();
        }
        if( appInterface.playGamesHelper != null ) {
            appInterface.playGamesHelper.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the callbacks run, so code run from onResume already sees true;
        // onPause likewise clears it before its callbacks.
        sActivityRunning = true;
        AppAndroidInterface appInterface = AppAndroidInterface.sharedInterface();
        if( appInterface.onResume != null ) {
            appInterface.onResume.run();
        }
        if( appInterface.playGamesHelper != null ) {
            appInterface.playGamesHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sActivityRunning = false;
        AppAndroidInterface appInterface = AppAndroidInterface.sharedInterface();
        if( appInterface.onPause != null ) {
            appInterface.onPause.run();
        }
        if( appInterface.playGamesHelper != null ) {
            appInterface.playGamesHelper.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppAndroidInterface appInterface = AppAndroidInterface.sharedInterface();
        if( appInterface.handleStop != null ) {
            appInterface.handleStop.run();
        }
        if( appInterface.playGamesHelper != null ) {
            appInterface.playGamesHelper.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The boolean answer, which says whether the Play Games helper took the result, is ignored
        // here.
        AppAndroidInterface.sharedInterface().onActivityResult(requestCode, resultCode, data);
    }
}
