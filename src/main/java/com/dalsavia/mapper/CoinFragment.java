/*
 * Dialog that lets the player watch a rewarded video ad to earn a coin for the host activity. A
 * tap on the view link shows a progress bar and starts loading the ad. The SDK's listener
 * callbacks then show the ad once loaded and hide the bar when it opens, closes, fails or leaves
 * the app. Each reward reaches the host as an ACTION_EARN intent through ActivityCallback. The
 * fragment also passes its resume, pause and destroy events on to the ad instance.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalsavia.mapper.active.ActivityCallback;
import com.dalsavia.mapper.active.controller.Controller;
import com.dalsavia.mapper.active.support.AppRemoteConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class CoinFragment extends DialogFragment implements RewardedVideoAdListener {

    public final static String TAG = "CoinFragment";

    /**
     * The single rewarded video instance from the SDK. This fragment is its listener, so every
     * load and reward event arrives in the methods below.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private ActivityCallback callback;
    private View viewAdLink;
    private View cancelAdLink;
    private ProgressBar adProgressBar;
    private ImageView adPlayIcon;
    private AppRemoteConfig appRemoteConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // The host must implement ActivityCallback, or this cast throws ClassCastException;
        // BoostersActivity implements it.
        callback = (ActivityCallback) getActivity();

        appRemoteConfig = new AppRemoteConfig(getActivity());
        appRemoteConfig.fetchConfig();

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coin_fragment, container, false);

        try {
            final Dialog dialog = getDialog();
            // A touch outside does not close this dialog; the cancel link or the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ie) {
            ie.printStackTrace();
        }

        viewAdLink = view.findViewById(R.id.view_ad);
        viewAdLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedAd();
            }
        });

        cancelAdLink = view.findViewById(R.id.ad_cancel);
        cancelAdLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        adProgressBar = (ProgressBar) view.findViewById(R.id.ad_progress_bar);

        adPlayIcon = (ImageView) view.findViewById(R.id.ad_play_icon);

        return view;

    }

    private void showRewardedAd() {

        // The bar stays visible until one of the listener callbacks hides it.
        showProgress();
        
        // Each tap sends a new load request; the ad is shown from onRewardedVideoAdLoaded, not
        // here.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoAdLoaded() {      
        // Shows the ad only if the instance still reports it as loaded.
        if (mRewardedVideoAd.isLoaded()) {

            mRewardedVideoAd.show();

        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        hideProgress();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Hides the bar whether or not the user earned the reward.
        hideProgress();
        checkCoinLimiter();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Each reward sends one ACTION_EARN intent, which adds one coin in BoostersActivity. With
        // no callback the reward is dropped.
        if (callback != null) {

            Intent intent = new Intent(Controller.ACTION_EARN);
            callback.update(intent);

        }

    }

    private void checkCoinLimiter() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        hideProgress();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The error code is not used; the user sees a toast and the progress bar is hidden.
        Toast.makeText(getContext(), "Video Ad failed to load", Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad instance follows this fragment's lifecycle: resume and pause happen here, and
        // destroy runs in onDestroy before the fragment's own teardown.
        mRewardedVideoAd.resume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(getContext());
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(getContext());
        super.onDestroy();
    }

    /**
     * Dismisses only when shown as a dialog; any exception thrown by dismiss is dropped.
     */
    private void cancelDialog() {

        if (getDialog() != null) {
            try {
                dismiss();
            } catch (Exception ie) {

            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void showProgress() {

        // Visible while an ad request is in progress.
        adProgressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgress() {

        adProgressBar.setVisibility(View.GONE);

    }

}
