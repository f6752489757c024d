/*
 * Part of the stand-in for the Google Mobile Ads SDK: the answer to an ad's load.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
