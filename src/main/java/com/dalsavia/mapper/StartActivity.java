/*
 * Shows the screen before a level starts, where the player picks a figure and fills three booster
 * slots. It reads the level from the launching intent and loads the saved figure drawable, falling
 * back to the green one and saving that choice. Tapping a slot or the figure opens a dialog
 * fragment, and the choice comes back through update(Intent) with Controller.ACTION_SELECT.
 * clickedBooster remembers which slot opened the dialog, so update knows which image and array
 * index to fill. The start button passes level, figure and boosters to GameActivity and closes
 * this screen.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavia.mapper.active.ActivityCallback;
import com.dalsavia.mapper.active.AppData;
import com.dalsavia.mapper.active.controller.Controller;
import com.dalsavia.mapper.active.model.BoosterModel;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    /**
     * Taken from the "level" extra and left at 0 when the extra is missing; GameActivity receives
     * the full value.
     */
    private int level;
    private ImageView figureSelected;
    /**
     * Index 0, 1 and 2 match booster_one, booster_two and booster_three; each holds a booster
     * type, and a new int array starts as all 0 for unfilled slots.
     */
    private int[] boosters;
    private Integer figureId;
    /**
     * View id of the last tapped slot; it stays 0 until a slot is tapped, and update ignores
     * booster results while it is 0.
     */
    private int clickedBooster;
    private AppData appData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Allocated before any listener is attached, so showBoosters and the start button always
        // see three slots.
        boosters = new int[3];

        if (getIntent() != null && getIntent().hasExtra("level")) {
            level = getIntent().getIntExtra("level", 0);
        }

        findViewById(R.id.booster_one).setOnClickListener(this);
        findViewById(R.id.booster_two).setOnClickListener(this);
        findViewById(R.id.booster_three).setOnClickListener(this);
        findViewById(R.id.buy_boosters).setOnClickListener(this);
        figureSelected = findViewById(R.id.figure_select);
        figureSelected.setOnClickListener(this);

        //===========READ SAVED DATA==========
        appData = AppData.getInstance(getApplicationContext());
        // A 0 result means no figure has been saved yet.
        figureId = appData.getColor();

        // Saving the default means the next launch reads it back instead of falling back again.
        if (figureId == 0) {
            figureId = R.drawable.player_green;
            appData.setColor(figureId);
        }

        figureSelected.setImageDrawable(this.getResources().getDrawable(figureId));

        //============START LEVEL=====================
        ((TextView) findViewById(R.id.level_start_name)).setText("Level: " + level % 100);
        // The title above shows only level modulo 100, so level 237 reads "Level: 37".
        findViewById(R.id.start_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, GameActivity.class);
                // With CLEAR_TOP, if GameActivity is already in the task, the activities above it
                // are closed and it receives this intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("level", level);
                // boosters is set once in onCreate and never reassigned, so this always holds and
                // figure and boosters are always attached.
                if (boosters != null && boosters.length > 0) {
                    intent.putExtra("figure", figureId);
                    intent.putExtra("boosters", boosters);
                }
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the game
                // does not return here.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.booster_one) {
            showBoosters(R.id.booster_one);

        } else if (i == R.id.booster_two) {
            showBoosters(R.id.booster_two);

        } else if (i == R.id.booster_three) {
            showBoosters(R.id.booster_three);

        } else if (i == R.id.buy_boosters) {
            openBoostersActivity();

        } else if (i == R.id.figure_select) {
            figureSelect();

        }

    }

    /**
     * Only opens the shop; nothing here waits for its result, and the booster slots stay
     * unchanged.
     */
    private void openBoostersActivity() {
        startActivity(new Intent(this, BoostersActivity.class));
    }


    private void figureSelect() {
        FigureFragment fragment = new FigureFragment();
        fragment.show(getSupportFragmentManager(), "FigureFragment");
    }

    /**
     * The slot is recorded before the dialog opens so a later update can map the chosen booster
     * back to it; the dialog gets the current slot types under "boosters".
     */
    private void showBoosters(int boosterId) {
        clickedBooster = boosterId;
        BoosterFragment fragment = new BoosterFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("boosters", boosters);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "BoosterFragment");

    }

    /**
     * A booster result is checked first, so an intent carrying both "booster" and "figure" only
     * updates a slot.
     */
    @Override
    public void update(Intent intent) {

        if (intent != null && intent.getAction().equals(Controller.ACTION_SELECT)) {
            if (intent.hasExtra("booster")) {

                BoosterModel booster = (BoosterModel) intent.getSerializableExtra("booster");
                if (booster != null && clickedBooster != 0) {
                    ImageView boosterView = findViewById(clickedBooster);

                    if (boosterView != null) {
                        boosterView.setImageDrawable(this.getResources().getDrawable(booster.getDrawableId()));

                        // Converts the slot's view id to its array index; the slot image above is
                        // already replaced before this mapping.
                        switch (clickedBooster) {
                            case R.id.booster_one:
                                addBooster(0, booster.getType());
                                break;
                            case R.id.booster_two:
                                addBooster(1, booster.getType());
                                break;
                            case R.id.booster_three:
                                addBooster(2, booster.getType());
                                break;
                        }

                    }
                }
            }
            else if (intent.hasExtra("figure")) {

                // A 0 figure id is neither saved nor shown.
                figureId = intent.getIntExtra("figure", 0);
                if (figureId != 0) {
                    appData.setColor(figureId);

                    if (figureSelected != null) {
                        figureSelected.setImageDrawable(this.getResources().getDrawable(figureId));
                    }

                }


            }
        }

    }

    /**
     * Positions come only from update and are 0 to 2, matching the three-slot array.
     */
    private void addBooster(int position, int type) {
        boosters[position] = type;
    }


}
