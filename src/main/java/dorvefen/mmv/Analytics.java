/*
 * Keeps one shared instance that turns an event name and a parameter map into a Bundle for
 * Firebase Analytics and reads string settings from Firebase Remote Config. initAnalytics sets the
 * debug flag, switches collection on or off and starts a fetch-and-activate. logEvent and
 * setAnalyticsEnabled reach FirebaseAnalytics through the activity that AppActivity stored in
 * AppAndroidInterface.sActivity.
 */
package dorvefen.mmv;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

/**
 * Sends the game's events to Firebase Analytics and reads its settings from Firebase Remote
 * Config, which initAnalytics fetches and activates.
 */
public class Analytics {

    static final String TAG = "Analytics";
    /**
     * Created on the first sharedInstance call and reused after that; AnalyticsTest also builds
     * separate instances through the bridge constructor.
     */
    static Analytics sSharedInstance;

    /**
     * When true, logEvent also writes the event name and the raw parameter map to the Android log
     * under TAG. Only initAnalytics sets it.
     */
    private boolean debugAnalytics = false;

    public static Analytics sharedInstance() {
        if( sSharedInstance == null ) {
            sSharedInstance = new Analytics();
        }
        return sSharedInstance;
    }

    public void initAnalytics(boolean analyticsEnabled, boolean debugAnalytics) {
        this.debugAnalytics = debugAnalytics;
        setAnalyticsEnabled(analyticsEnabled);
        // The returned task is not waited on, so getRemoteConfig can answer with values activated
        // earlier, or with defaults, until the fetch completes.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /** Numbers go as long or double values, everything else as its text. */
    public void logEvent(String name, Map<String,Object> params) {
        Bundle bundle = new Bundle();
        if( params != null ) {
            for( Map.Entry<String,Object> param : params.entrySet() ) {
                Object value = param.getValue();
                // Integer and Long go as long, and any other Number goes as double, Short and Byte
                // included; e.g. {level=3, value=0.99} gives level as long 3 and value as double
                // 0.99.
                if( value instanceof Integer || value instanceof Long ) {
                    bundle.putLong(param.getKey(), ((Number) value).longValue());
                } else if( value instanceof Number ) {
                    bundle.putDouble(param.getKey(), ((Number) value).doubleValue());
                } else {
                    // String.valueOf turns a null value into the text "null" and a Boolean into
                    // "true" or "false".
                    bundle.putString(param.getKey(), String.valueOf(value));
                }
            }
        }
        if( debugAnalytics ) {
            Log.d(TAG, "logEvent " + name + " " + params);
        }
        // The bundle is sent even when params is null, in which case the event has no parameters.
        FirebaseAnalytics.getInstance(AppAndroidInterface.sActivity).logEvent(name, bundle);
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        FirebaseAnalytics.getInstance(AppAndroidInterface.sActivity).setAnalyticsCollectionEnabled(analyticsEnabled);
    }

    public String getRemoteConfig(String key) {
        // For a key with no value the library answers with an empty string, as AnalyticsTest
        // checks.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
