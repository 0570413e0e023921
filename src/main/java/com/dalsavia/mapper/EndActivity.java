/*
 * Results screen shown after a level. It stores the level's result, advances the world's progress,
 * displays position, points and percentage, and later shows an interstitial ad. onCreate reads the
 * results from intent extras and writes them onto the level row through ModController. It also
 * schedules interstitialate four seconds later on a Handler that onDestroy clears. The next-level
 * button just finishes the screen.
 */
package com.dalsavia.mapper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsavia.mapper.active.AppData;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.World;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * That is End Activity
 * You can see all stat for the level
 */

public class EndActivity extends AppCompatActivity {

    private int points;
    private int procent;
    private int position;
    private int level;
    private Integer figureId;
    /**
     * Created with a World model but also used to read and update Level rows.
     */
    private ModController controller;
    private AppData appData;
    private InterstitialAd mInterstitialAd;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on the main
     * thread.
     */
    private Handler handler = new Handler();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end);

        controller = new ModController(this, new World());

        if (getIntent() != null) {

            // Missing extras default to 0, so a launch without them records level 0 with zero
            // results.
            level = getIntent().getIntExtra("level", 0);
            points = getIntent().getIntExtra("points", 0);
            procent = getIntent().getIntExtra("procent", 0);
            position = getIntent().getIntExtra("position", 0);

        }

        // A Level built from the number alone is the lookup key for the read and the target row
        // for the update below.
        Level levelKey = new Level(level);

        Level storedLevel = (Level) controller.read(levelKey, null, null);

        /**
         * Increase progress of the level's world
         */
        if (savedInstanceState == null && storedLevel != null && storedLevel.getWorld() != 0) {
            // World 0 means the level has no world; otherwise that world's progress rises by one
            // each time a level ends here, not again when the screen is recreated (rotation).
            World world = new World(storedLevel.getWorld());
            World storedWorld = (World) controller.read(world, null, null);
            storedWorld.incrementProgress();

            controller.update(storedWorld, null);
        }

        // This runs on every creation, recreation included, so the same three values are written
        // again then; only the world progress is guarded.
        ContentValues values = new ContentValues();

        values.put("points", points);
        values.put("procent", procent);
        values.put("position", position);

        controller.update(levelKey, values);

        TextView positionV = (TextView) findViewById(R.id.end_position);
        positionV.setText("Position : " + position);

        TextView pointsV = (TextView) findViewById(R.id.end_points);
        pointsV.setText("Points : " + points);

        TextView procentV = (TextView) findViewById(R.id.end_procent);
        procentV.setText("Procent : " + procent);

        findViewById(R.id.next_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener shows the ad as soon as a load succeeds; failures and the other events are
        // ignored.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // The ad request starts 4000 ms after creation rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                interstitialate();

            }
        }, 4000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that has closed requests no interstitial.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * loadAd is asynchronous, so isLoaded here is true only for an ad that has already loaded.
     * Otherwise onAdLoaded shows the ad when the request finishes.
     */
    private void interstitialate() {

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

}
