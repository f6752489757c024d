/*
 * Part of the stand-in for the Google Mobile Ads SDK: what its rewarded and interstitial ads share.
 * An ad loads only once the SDK is initialised; showing it puts a plain placeholder dialog on the
 * activity, and closing that dialog ends the ad.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {

    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;

    protected FullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    protected static <T extends FullScreenAd> void load(final Context context, final T ad, final AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isInitialized(context)) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError("The Mobile Ads SDK is not initialized"));
                }
            }
        });
    }

    /** onClose runs when the player closes the ad, before the callback hears of it. */
    protected void showOn(Activity activity, final Runnable onClose) {
        if (activity == null || activity.isFinishing()) {
            if (mCallback != null) {
                mCallback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad on"));
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage(mAdUnitId)
                .setCancelable(false)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onClose.run();
                        if (mCallback != null) {
                            mCallback.onAdDismissedFullScreenContent();
                        }
                    }
                })
                .show();
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
        }
    }
}
