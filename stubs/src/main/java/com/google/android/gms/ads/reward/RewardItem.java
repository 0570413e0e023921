/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the reward a rewarded video
 * hands over. The app reads nothing from it.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward of a watched video.
 */
public class RewardItem {
}
