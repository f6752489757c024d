/*
 * Part of the stand-in for the Google Mobile Ads SDK: an interstitial ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        load(context, new InterstitialAd(adUnitId), callback);
    }

    public void show(Activity activity) {
        showOn(activity, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
