/*
 * Stand-in for Firebase Remote Config, which no registry here serves. Only the members the app
 * calls: getInstance, fetchAndActivate and getString. The Remote Config server is not rebuilt:
 * its values are a map that only a test's own call (setServerValue) fills; fetchAndActivate copies
 * them into the values the app reads, and a key with no value reads as an empty string.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;
    private static final Map<String, String> sServerValues = new HashMap<String, String>();
    private final Map<String, String> mActiveValues = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** Sets a value on the server side, as the project's console would. */
    public static void setServerValue(String key, String value) {
        synchronized (sServerValues) {
            sServerValues.put(key, value);
        }
    }

    /** Answers true when the activated values changed. */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched;
        synchronized (sServerValues) {
            fetched = new HashMap<String, String>(sServerValues);
        }
        synchronized (this) {
            boolean changed = !fetched.equals(mActiveValues);
            mActiveValues.clear();
            mActiveValues.putAll(fetched);
            return Tasks.forResult(changed);
        }
    }

    public synchronized String getString(String key) {
        String value = mActiveValues.get(key);
        return value == null ? "" : value;
    }
}
