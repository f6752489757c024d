/*
 * Stand-in for Firebase Crashlytics, which no registry here serves. Only the members the app
 * calls: getInstance and log. The crash reporter's service is not rebuilt: the logged lines are
 * kept in memory, for the crash report, and written to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics sInstance;
    private final List<String> mLines = new ArrayList<String>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void log(String message) {
        mLines.add(message);
        Log.i("FirebaseCrashlytics", message);
    }

    /** The lines a crash report would carry. */
    public synchronized List<String> getLoggedLines() {
        return new ArrayList<String>(mLines);
    }
}
