/*
 * Runs one level in a full-screen screen that stays on. onCreate copies the launching intent's
 * level, booster and figure extras into a Game bound to the game panel, hands that Game to a
 * GameView and adds the view to the panel. The pause label's text doubles as the record of a
 * player pause, and the pause button, onResume and the back dialog all read or write it. A banner
 * ad loads in the background, and its container is shown only after a successful load.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsavia.mapper.active.support.CustomDialog;
import com.dalsavia.mapper.mat.Game;
import com.dalsavia.mat.GameView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameActivity extends AppCompatActivity {
    private FrameLayout gamePanel;
    private GameView gameview;
    private Game game;
    private View mAdLayout;
    private TextView pause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags and the no-title request come before setContentView, because a window
        // feature cannot be requested once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);

        Intent intent = getIntent();
        gamePanel = (FrameLayout) findViewById(R.id.game);
        gameview = new GameView(this);
        game = new Game(this, gamePanel);

        // Each extra is read only when present, so a missing extra leaves the Game's own default
        // in place.
        if (intent != null && intent.hasExtra("level")) {
            game.setLevel(intent.getIntExtra("level", 0));
        }

        if (intent != null && intent.hasExtra("boosters")) {
            int[] boosts = intent.getIntArrayExtra("boosters");

            // Only positive entries reach the game: in {3, 0, 5} the 0 is skipped, and an empty
            // array adds nothing.
            if (boosts.length > 0) {
                for (int i = 0; i < boosts.length; i++) {
                    if (boosts[i] > 0) {
                        game.addBooster(boosts[i]);
                    }
                }
            }
        }

        if (intent != null && intent.hasExtra("figure")) {
            int figure = intent.getIntExtra("figure", 0);
            // An explicit figure of 0 falls back to the green player drawable; when the extra is
            // absent, setPlayerColorId is not called at all.
            if (figure == 0){
                figure = R.drawable.player_green;
            }
            game.setPlayerColorId(figure);
        }
        gameview.setEngine(game);
        gamePanel.addView(gameview);
        TextView levelV = (TextView)this.findViewById(R.id.level_name);
        // Only the remainder after dividing by 100 is shown, so a level of 105 displays "Level:
        // 5".
        levelV.setText("Level: " + game.getLevel()%100);
        pause = (TextView)this.findViewById(R.id.pause);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the player has paused, the label must read exactly "RESUME", because
                // onResume compares against that string to decide whether to restart the view.
                if (gameview.isRunning()) {
                    gameview.pause();
                    pause.setText("RESUME");
                } else {
                    gameview.resume();
                    pause.setText("PAUSE");
                }
            }
        });

        mAdLayout = findViewById(R.id.adLayout);
        // play ad show
        showAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view's running state follows the activity lifecycle, so the game stops whenever the
        // screen is left; a game the player paused stays paused until RESUME is tapped.
        if (!pause.getText().toString().equals("RESUME")) {
            gameview.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses every time but leaves the label alone, so onResume can tell a lifecycle pause
        // from a player pause.
        gameview.pause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    private void showAd(){
// Load ads into Banner Ads
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        // The container keeps the visibility the layout gives it until one of the callbacks below
        // changes it.
        adView.loadAd(adRequest);
// Show or hide the ad layout depending on the load state
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
//Code to be executed when an ad finishes loading.
                mAdLayout.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
//Code to be executed when an ad request fails.
                mAdLayout.setVisibility(View.GONE);
            }

            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
//Code to be executed when when the user is about to //return to the app after tapping on an ad.
                mAdLayout.setVisibility(View.GONE);
            }


        });
    }

    @Override
    public void onBackPressed(){
        CustomDialog dialog = new CustomDialog(this);
        dialog.setAlertTitle("Exit...");
        dialog.setAlertMessage("Do you realy want to exit this level??");
        dialog.setOnApprovedListener(new CustomDialog.OnApprovedListener() {
            @Override
            public void doit(String whatToDo) {
                // Setting the label to RESUME before finishing keeps onResume from restarting the
                // view if the activity resumes before it is gone.
                gameview.pause();
                pause.setText("RESUME");
                game = null;
                finish();
                GameActivity.super.onBackPressed();
            }

            @Override
            public void notDoit() {
                // Back does not pause the game: a running game goes on as it was, untouched.
                if (!gameview.isRunning()) {
                    // A declined exit resumes any stopped view, including one the player paused
                    // with the button, and the label is reset to PAUSE to match.
                    gameview.resume();
                }
                pause.setText("PAUSE");
            }
        });
        dialog.build();
    }
}
