/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the callbacks of a rewarded
 * video.
 */
package com.google.android.gms.ads.reward;

/**
 * Rewarded video events, called on the main thread.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
