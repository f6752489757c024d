/*
 * Part of the stand-in for the Google Mobile Ads SDK: the reward a rewarded ad grants.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    RewardItem() {
    }
}
