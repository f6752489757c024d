/*
 * Stand-in for Firebase Analytics, which no registry here serves. Only the members the app calls:
 * getInstance, logEvent and setAnalyticsCollectionEnabled. The analytics service is not rebuilt:
 * the events given while collection is on are kept in memory, as the service would receive them.
 * There is one instance for each running app (its application context).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;
    private final Context mAppContext;
    private boolean mCollectionEnabled = true;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<Pair<String, Bundle>>();

    private FirebaseAnalytics(Context appContext) {
        mAppContext = appContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new FirebaseAnalytics(appContext);
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            mEvents.add(Pair.create(name, new Bundle(params)));
        }
    }

    /** The events the service received: name and parameters. */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<Pair<String, Bundle>>(mEvents);
    }
}
