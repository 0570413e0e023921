/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network, only the
 * members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads stand-in.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up: there is no ad network behind the stand-in.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * A new rewarded video for the given context.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
