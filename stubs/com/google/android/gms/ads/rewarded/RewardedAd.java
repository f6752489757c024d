/*
 * Part of the stand-in for the Google Mobile Ads SDK: a rewarded ad, whose reward is granted when
 * the player closes it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        load(context, new RewardedAd(adUnitId), callback);
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showOn(activity, new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
