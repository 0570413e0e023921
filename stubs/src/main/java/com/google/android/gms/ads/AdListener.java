/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the callbacks of a banner or
 * interstitial ad.
 */
package com.google.android.gms.ads;

/**
 * Ad events, called on the main thread. Each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
