/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; the ad service is
 * not rebuilt). Only the members the app calls. Initialisation is kept for the running app (its
 * application context): ads asked for before it fail to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static Context sInitializedApp;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        synchronized (MobileAds.class) {
            sInitializedApp = context.getApplicationContext();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    static synchronized boolean isInitialized(Context context) {
        return sInitializedApp != null && sInitializedApp == context.getApplicationContext();
    }
}
