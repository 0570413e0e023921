/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a blank rewarded video that
 * always loads and is watched to the end at once.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video, from MobileAds.getRewardedVideoAdInstance. Its listener is called on the main
 * thread after loadAd or show returns.
 */
public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the blank video, then reports onRewardedVideoAdLoaded.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays a loaded video once: opened, started, completed, rewarded, closed.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (current != null) {
                    current.onRewardedVideoAdOpened();
                    current.onRewardedVideoStarted();
                    current.onRewardedVideoCompleted();
                    current.onRewarded(new RewardItem());
                    current.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /**
     * Drops the listener, so no event reaches it after this.
     */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
