/*
 * Holds the one shared interface through which native calls reach Android, all of them acting on
 * the static sActivity. Native callbacks arrive as Support function objects and are stored or
 * wrapped in platform listeners; boolean answers go through answer, which skips a null callback.
 * The Play Games methods delegate to the PlayGamesHelper that initGooglePlayGames creates. The ad
 * methods load a unit picked by initAdvertising's debug flag and show it right away, and consent
 * runs through Didomi. AppActivity feeds lifecycle events and activity results back into the
 * fields and into onActivityResult here.
 */
package dorvefen.mmv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import bind.Support;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the native side asks of Android through bind_AppAndroidInterface: app and OS facts,
 * dialogs, links, Play Games sign-in and saves, ads, consent and crash reports. It works on
 * sActivity, which AppActivity sets when it is created.
 */
public class AppAndroidInterface {

    static final String TAG = "AppAndroidInterface";

    /**
     * Static so that AppActivity, Analytics, AppNotifications and DebugUtils can reach the current
     * activity without holding the interface. It is null until AppActivity.onCreate runs.
     */
    public static AppActivity sActivity;
    /**
     * Created lazily by sharedInterface. AppActivity always reads its hooks through
     * sharedInterface, so hooks bound on an instance made with the constructor are never run by
     * the activity.
     */
    static AppAndroidInterface sSharedInterface;

    /** Run by AppActivity when it pauses and resumes. */
    public Runnable onPause = null;
    public Runnable onResume = null;
    /**
     * A plain field that the native side writes and reads through the bridge's generated
     * accessors, as BridgeTest does.
     */
    public String lastName = null;

    /** Run by AppActivity when it stops and starts. */
    Support.Func0<Void> handleStop = null;
    Support.Func0<Void> handleStart = null;

    /**
     * Null until initGooglePlayGames runs. The sign-in, save and load methods below call it
     * directly, so initGooglePlayGames must come first.
     */
    PlayGamesHelper playGamesHelper = null;
    /** The answer owed to an explicit sign-in, given on the next connect or disconnect. */
    private Support.Func1<Boolean,Void> explicitSignInDone = null;

    /**
     * Set once by initAdvertising and read by adUnit on every later load.
     */
    private boolean adsDebugMode = false;

    public static AppAndroidInterface sharedInterface() {
        if( sSharedInterface == null ) {
            sSharedInterface = new AppAndroidInterface();
        }
        return sSharedInterface;
    }

    public AppAndroidInterface() {
    }

    /**
     * Logs the greeting and then runs done, which may be null; BridgeTest counts only the call
     * that passed a callback.
     */
    public void hello(String name, Runnable done) {
        Log.i(TAG, "Hello " + name);
        if( done != null ) {
            done.run();
        }
    }

    public String androidVersionString() {
        return Build.VERSION.RELEASE;
    }

    public int androidVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    public String appVersion() {
        return packageInfo().versionName;
    }

    public String appBuildNumber() {
        // versionCode is an int and is turned into text, so both version methods answer with
        // strings; e.g. 1 becomes "1".
        return String.valueOf(packageInfo().versionCode);
    }

    /**
     * Looks up the running package's own info with no extra flags. A NameNotFoundException becomes
     * an unchecked IllegalStateException, so callers handle no checked exception.
     */
    private PackageInfo packageInfo() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces any earlier pair. A null for either one switches that hook off, because AppActivity
     * checks for null.
     */
    public void bindStartStopCallbacks(Support.Func0<Void> handleStop, Support.Func0<Void> handleStart) {
        this.handleStop = handleStop;
        this.handleStart = handleStart;
    }

    /** Hands every argument back, so the native side can check how each type crossed over. */
    public Map<String,Object> testTypes(boolean aBool, int anInt, float aFloat, List<Object> aList, Map<String,Object> aMap) {
        // The list and map are put in as the bridge delivered them, so the native side gets back
        // the structures it sent.
        Map<String,Object> result = new HashMap<String,Object>();
        result.put("aBool", aBool);
        result.put("anInt", anInt);
        result.put("aFloat", aFloat);
        result.put("aList", aList);
        result.put("aMap", aMap);
        return result;
    }

    // -----------------------------------------------------------------------
    // Dialogs and links

    /** A dialog on sActivity that only its buttons close. */
    private static AlertDialog.Builder dialog(String title, String message) {
        // setCancelable(false) stops the back button and outside touches from dismissing the
        // dialog, so its callback can only be reached through a button.
        return new AlertDialog.Builder(sActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
    }

    public void showConfirmDialog(String title, String message, String okButton, String cancelButton, final Support.Func1<Boolean,Void> callback) {
        dialog(title, message)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, true);
                    }
                })
                .setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, false);
                    }
                })
                .show();
    }

    public void showInfoDialog(String title, String message, String okButton, final Support.Func0<Void> callback) {
        dialog(title, message)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is optional; with null, OK just closes the dialog.
                        if( callback != null ) {
                            callback.run();
                        }
                    }
                })
                .show();
    }

    public void openUrl(String url) {
        // Opens whichever app handles the VIEW action for this URI, e.g. a browser for an https
        // link.
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // -----------------------------------------------------------------------
    // Play Games

    public void initGooglePlayGames(boolean autologin, final Support.Func1<Map<String,Object>,Void> onConnected, final Support.Func0<Void> onDisconnected) {
        // Each call replaces any earlier helper, and the listener captures the callbacks of this
        // call.
        playGamesHelper = new PlayGamesHelper(new PlayGamesHelper.Listener() {
            @Override
            public void onConnected(GoogleSignInAccount signedInAccount, String playerDisplayName) {
                // The native side receives a map with the keys id, idToken and playerDisplayName.
                Map<String,Object> info = new HashMap<String,Object>();
                info.put("id", signedInAccount.getId());
                info.put("idToken", signedInAccount.getIdToken());
                info.put("playerDisplayName", playerDisplayName);
                if( onConnected != null ) {
                    onConnected.run(info);
                }
                // Runs after the general connected callback, so a pending explicit sign-in learns
                // of success only after onConnected has handled the account.
                answerExplicitSignIn(true);
            }

            @Override
            public void onDisconnected() {
                if( onDisconnected != null ) {
                    onDisconnected.run();
                }
                // A disconnect also ends a pending explicit sign-in, which then answers false.
                answerExplicitSignIn(false);
            }
        });
        // The helper gets the activity before any sign-in is tried.
        playGamesHelper.onCreate(sActivity);
        if( autologin ) {
            playGamesHelper.signInSilently();
        }
    }

    /**
     * The pending callback is cleared before it runs, so each explicit sign-in is answered at most
     * once. A connect or disconnect with nothing pending passes null to answer, which does
     * nothing.
     */
    private void answerExplicitSignIn(boolean connected) {
        Support.Func1<Boolean,Void> done = explicitSignInDone;
        explicitSignInDone = null;
        answer(done, connected);
    }

    public void explicitGooglePlayGamesSignIn(Support.Func1<Boolean,Void> done) {
        // A second call made before the first is answered overwrites the pending callback, so only
        // the latest caller hears the result.
        explicitSignInDone = done;
        playGamesHelper.startSignInIntent();
    }

    public void playGamesSignIn() {
        playGamesHelper.signInSilently();
    }

    public void playGamesSignOut() {
        playGamesHelper.signOut();
    }

    public void saveGame(String saveDataKey, String content, Support.Func1<Boolean,Void> done) {
        playGamesHelper.saveGame(saveDataKey, content, done);
    }

    public void loadSavedGame(String saveDataKey, Support.Func3<String,Double,Integer,Void> done) {
        playGamesHelper.loadSavedGame(saveDataKey, done);
    }

    /** Answers whether the result was one the Play Games helper asked for. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is handled. Any other code, or a call made before the
        // helper exists, returns false and leaves the result alone.
        if( playGamesHelper == null || requestCode != PlayGamesHelper.RC_SIGN_IN ) {
            return false;
        }
        playGamesHelper.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    // -----------------------------------------------------------------------
    // Advertising

    public void initAdvertising(boolean debugMode, final Support.Func1<Boolean,Void> callback) {
        adsDebugMode = debugMode;
        // The callback answers true once the SDK reports completion. The status object is not
        // looked at, so it answers true whatever the adapters report.
        MobileAds.initialize(sActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                answer(callback, true);
            }
        });
    }

    private String adUnit(int unitId, int testUnitId) {
        // unitId and testUnitId are string resource ids. In debug mode the test id is read, e.g.
        // ad_unit_rewarded_test instead of ad_unit_rewarded.
        return sActivity.getString(adsDebugMode ? testUnitId : unitId);
    }

    /** Answers true only when the ad was watched through to its reward. */
    public void displayRewardedAdvertising(final Support.Func1<Boolean,Void> callback) {
        String unit = adUnit(R.string.ad_unit_rewarded, R.string.ad_unit_rewarded_test);
        // Each call loads a fresh ad and shows it as soon as it loads; nothing is kept between
        // calls.
        RewardedAd.load(sActivity, unit, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // HoldBoolean lets the reward listener record the reward for the dismissal
                // callback to read. An ad closed without a reward leaves it false.
                final HoldBoolean earned = new HoldBoolean(false);
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        answer(callback, earned.value);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e(TAG, "Rewarded ad not shown: " + adError.getMessage());
                        answer(callback, false);
                    }
                });
                rewardedAd.show(sActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        earned.value = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "Rewarded ad not loaded: " + loadAdError.getMessage());
                answer(callback, false);
            }
        });
    }

    /** Answers true once the ad was shown and closed. */
    public void displayInterstitialAdvertising(final Support.Func1<Boolean,Void> callback) {
        String unit = adUnit(R.string.ad_unit_interstitial, R.string.ad_unit_interstitial_test);
        InterstitialAd.load(sActivity, unit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissal after showing counts as success whatever the user did in the
                        // ad.
                        answer(callback, true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e(TAG, "Interstitial ad not shown: " + adError.getMessage());
                        answer(callback, false);
                    }
                });
                interstitialAd.show(sActivity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "Interstitial ad not loaded: " + loadAdError.getMessage());
                answer(callback, false);
            }
        });
    }

    // -----------------------------------------------------------------------
    // Consent

    public void initDidomi(final Support.Func1<Boolean,Void> callback, boolean debugDidomi) {
        Didomi didomi = Didomi.getInstance();
        if( debugDidomi ) {
            // Verbose SDK logging is on only when the native side asks for it.
            didomi.setLogLevel(Log.VERBOSE);
        }
        // The API key comes from a string resource. The callbacks registered next answer true when
        // Didomi is ready and false on an error.
        didomi.initialize(sActivity.getApplication(), new DidomiInitializeParameters(sActivity.getString(R.string.didomi_api_key)));
        didomi.onReady(new DidomiCallable() {
            @Override
            public void call() {
                answer(callback, true);
            }
        });
        didomi.onError(new DidomiCallable() {
            @Override
            public void call() {
                answer(callback, false);
            }
        });
    }

    /**
     * The consent screens need an AppCompat activity, which AppActivity is not: they are shown in
     * a LaunchAppCompatActivity that finishes when they close.
     */
    public void showDidomiPreferences() {
        LaunchAppCompatActivity.launch(sActivity, new Support.Func2<AppCompatActivity,Runnable,Void>() {
            @Override
            public Void run(AppCompatActivity activity, final Runnable finish) {
                final Didomi didomi = Didomi.getInstance();
                // The listener removes itself before finishing the host, so each listener handles
                // one close and listeners do not pile up over repeated opens.
                didomi.addEventListener(new EventListener() {
                    @Override
                    public void hidePreferences(HidePreferencesEvent event) {
                        didomi.removeEventListener(this);
                        finish.run();
                    }
                });
                didomi.showPreferences(activity);
                return null;
            }
        });
    }

    // -----------------------------------------------------------------------
    // Crash reporting

    public void fabricLog(String message) {
        // Adds a line to the Crashlytics log, which goes with the next report rather than being
        // sent on its own.
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void crash(String message) {
        // Throws on the calling thread with the native message, so the crash report carries that
        // text; BridgeTest checks that the message comes through.
        throw new RuntimeException(message);
    }

    // -----------------------------------------------------------------------

    /** Runs a boolean callback that the native side may have left out (null). */
    private static void answer(Support.Func1<Boolean,Void> callback, boolean value) {
        if( callback != null ) {
            callback.run(value);
        }
    }
}
