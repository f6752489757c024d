/*
 * Stand-in for the Didomi consent SDK (io.didomi.sdk, not served here; the consent service is not
 * rebuilt). Only the members the app calls. It is ready once initialised with an API key and
 * fails without one; its preferences screen is a plain dialog on the given activity that keeps
 * the user's choice on the device (shared preferences of the app) and tells the event listeners
 * when it closes.
 */
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.ArrayList;
import java.util.List;

public class Didomi {

    private static final String TAG = "Didomi";
    private static final String PREFS = "didomi";
    private static final String KEY_CONSENT = "consent";
    private static Didomi sInstance;

    private Application mApplication;
    private boolean mReady = false;
    private boolean mFailed = false;
    private int mLogLevel = Log.WARN;
    private final List<DidomiCallable> mReadyCallables = new ArrayList<DidomiCallable>();
    private final List<DidomiCallable> mErrorCallables = new ArrayList<DidomiCallable>();
    private final List<EventListener> mEventListeners = new ArrayList<EventListener>();

    public static synchronized Didomi getInstance() {
        if (sInstance == null) {
            sInstance = new Didomi();
        }
        return sInstance;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        mApplication = application;
        // Readiness here depends only on a non-empty API key, and the outcome is known as soon as
        // initialize returns. The Didomi SDK instead sets up asynchronously, so its ready or error
        // callbacks come later.
        mReady = parameters.apiKey != null && !parameters.apiKey.isEmpty();
        mFailed = !mReady;
        if (mLogLevel <= Log.DEBUG) {
            Log.d(TAG, "initialize: " + (mReady ? "ready" : "no API key"));
        }
        callLater(mReady ? mReadyCallables : mErrorCallables, true);
    }

    public void onReady(DidomiCallable callable) {
        mReadyCallables.add(callable);
        callLater(mReadyCallables, mReady);
    }

    public void onError(DidomiCallable callable) {
        mErrorCallables.add(callable);
        callLater(mErrorCallables, mFailed);
    }

    /** Each callable waiting in the list is called once, on the main thread, when the state holds. */
    private void callLater(final List<DidomiCallable> callables, boolean state) {
        if (!state) {
            return;
        }
        final List<DidomiCallable> due = new ArrayList<DidomiCallable>(callables);
        callables.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DidomiCallable callable : due) {
                    callable.call();
                }
            }
        });
    }

    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }

    /**
     * This shows only an Agree/Disagree dialog that saves a single boolean in the app's shared
     * preferences. The Didomi SDK's preferences screen instead lets the user choose per purpose
     * and per vendor.
     */
    public void showPreferences(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setMessage("Do you agree to the use of your data for ads and analytics?")
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(true);
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(false);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        for (EventListener listener : new ArrayList<EventListener>(mEventListeners)) {
                            listener.hidePreferences(new HidePreferencesEvent());
                        }
                    }
                })
                .show();
    }

    private void saveConsent(boolean consent) {
        mApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
