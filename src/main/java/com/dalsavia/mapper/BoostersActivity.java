/*
 * Shop screen that shows the player's coins and every booster, lets the player buy a booster with
 * coins, and adds coins earned through CoinFragment. onCreate loads player row 1 and the boosters
 * through one ModController. After that, buyBooster and upOneCoin keep the coin label, the adapter
 * and playerModel in step: each changes the model in memory, refreshes the views and writes the
 * rows back. CoinFragment reaches this screen through the ActivityCallback update method.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavia.mapper.active.ActivityCallback;
import com.dalsavia.mapper.active.adapter.BoosterAdapter;
import com.dalsavia.mapper.active.adapter.RecyclerTouchListener;
import com.dalsavia.mapper.active.controller.Controller;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.active.model.PlayerModel;
import com.dalsavia.mapper.active.support.CustomDialog;

import java.util.ArrayList;

/**
 * This is Boosters Activity
 * You can see all your boosters and buy them
 */

public class BoostersActivity extends AppCompatActivity implements ActivityCallback {

    /**
     * Created with a PlayerModel but also used to read and update BoosterModel rows.
     */
    private ModController controller;
    private TextView coinsView;
    private PlayerModel playerModel;
    private BoosterAdapter adapter;
    private RecyclerView gridView;
    private TextView getCoinView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boosters);

        controller = new ModController(this, new PlayerModel());
        // The player is always row id 1. Without that row the screen closes before any view is
        // wired, so later code can assume playerModel is non-null.
        playerModel = (PlayerModel) controller.read(new PlayerModel(), "id=?", new String[]{"1"});
        if (playerModel == null) {
            Toast.makeText(this, "Something went wrong with player", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        coinsView = (TextView) findViewById(R.id.player_coins);
        coinsView.setText(String.valueOf(playerModel.getCoins()));

        getCoinView = (TextView) findViewById(R.id.get_coin);
        getCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinFragment coinFragment = new CoinFragment();
                // CoinFragment casts this activity to ActivityCallback and calls update when an ad
                // reward is earned.
                coinFragment.show(getSupportFragmentManager(), CoinFragment.TAG);
            }
        });

        gridView = (RecyclerView) findViewById(R.id.boosters_list);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));

        final ArrayList<BoosterModel> list = (ArrayList<BoosterModel>) controller.readAll(new BoosterModel(), null, null,null);
        // BoosterFragment passes false for this same argument.
        adapter = new BoosterAdapter(this, list, true);
        gridView.setAdapter(adapter);
        gridView.addOnItemTouchListener(new RecyclerTouchListener(this, gridView, new RecyclerTouchListener.OnClickListener() {

            @Override
            public void onClick(View view, int position) {
                final BoosterModel booster = (BoosterModel) ((BoosterAdapter)gridView.getAdapter()).getItem(position);

                // Buying is offered for any booster, a used-up one too, when coins cover the
                // price; equal coins are enough.
                if (booster != null) {

                    // Example: 10 coins and a price of 10 pass and leave 0 after the purchase,
                    // while 9 coins show the toast.
                    if (playerModel.getCoins() >= booster.getPrice()) {
                        // buyBooster runs only when the dialog's doit callback fires; notDoit does
                        // nothing.
                        new CustomDialog(BoostersActivity.this, new CustomDialog.OnApprovedListener() {
                            @Override
                            public void doit(String string) {

                                buyBooster(booster);

                            }

                            @Override
                            public void notDoit() {
                            }
                        });
                    } else {
                        Toast.makeText(BoostersActivity.this, "You have no enough coins for this booster...", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(BoostersActivity.this, "Something went wrong...", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Raises the booster's amount first, then writes the row. Coins are charged only if the update
     * reports at least one changed row, so a failed write leaves the player's coins as they were.
     */
    private void buyBooster(BoosterModel booster) {

        booster.increase();
        if (controller.update(booster, null) > 0) {

            playerModel.minusCoins(booster.getPrice());
            // The player row is written after the deduction, and the label is refreshed from the
            // same in-memory value.
            controller.update(playerModel, null);

            coinsView.setText(String.valueOf(playerModel.getCoins()));

            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Only ACTION_EARN intents change anything; null intents and other actions only show the
     * toast.
     */
    @Override
    public void update(Intent intent) {

        Toast.makeText(this, "CAllback coin", Toast.LENGTH_SHORT).show();

        if (intent != null && intent.getAction() != null && intent.getAction().equals(Controller.ACTION_EARN)) {

            upOneCoin();

        }

    }

    /**
     * Adds one coin per reward callback and updates the label before saving the player row.
     */
    private void upOneCoin() {

        playerModel.plusCoin();
        coinsView.setText(String.valueOf(playerModel.getCoins()));
        controller.update(playerModel, null);

    }

}
