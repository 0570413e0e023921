/*
 * Lists the levels of one world in a three-column grid. The world id arrives as the "Level" extra
 * and picks the header title and background. The level list is reloaded from the database on every
 * onResume, so progress made in a game shows on return. Tapping a level opens StartActivity with
 * that level's id.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsavia.mapper.active.adapter.LevelAdapter;
import com.dalsavia.mapper.active.adapter.RecyclerTouchListener;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.Level;

import java.util.ArrayList;

public class LevelActivity extends AppCompatActivity {

    private RecyclerView levelGrid;
    private LevelAdapter adapter;
    private int worldId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        Intent intent = getIntent();

        // A missing intent or a world id of 0 ends the activity. Calling finish() inside onCreate
        // sends the framework straight to onDestroy, so onResume, which needs adapter, does not
        // run.
        if (intent == null || intent.getIntExtra("Level", 0) == 0){
            finish();
        }else {
            this.worldId = intent.getIntExtra("Level", 0);
            TextView textView = (TextView) findViewById(R.id.level_name);
            textView.setText(getWorldTitle());
            textView.setBackgroundResource(getTitleBackground());


            levelGrid = (RecyclerView) findViewById(R.id.level_grid);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(LevelActivity.this, 3);
            levelGrid.setLayoutManager(layoutManager);
            // Starts empty; onResume supplies the rows.
            adapter = new LevelAdapter(LevelActivity.this, new ArrayList<Level>());
            levelGrid.setAdapter(adapter);
            levelGrid.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                    levelGrid, new RecyclerTouchListener.OnClickListener() {

                @Override
                public void onClick(final View view, final int position) {
                    // The adapter is read back from the grid at click time, so it holds the rows
                    // from the latest swapData.
                    LevelAdapter adapter = (LevelAdapter) levelGrid.getAdapter();
                    Level level = (Level) adapter.getItem(position);

                    if (level != null) {
                        Intent gameStart = new Intent(LevelActivity.this, StartActivity.class);
                        // The id is passed under the lowercase "level" key, unlike the "Level" key
                        // this activity reads.
                        gameStart.putExtra("level", level.getId());
                        startActivity(gameStart);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }

            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.swapData(getLevels());
    }

    @DrawableRes
    private int getTitleBackground() {
        @DrawableRes int backgroundId = R.drawable.group_blue;
        // Ids 10, 20, 30 and 40 each get their own colour; any other id falls back to blue, the
        // same as 20.
        switch (this.worldId){
            case 10:
                backgroundId = R.drawable.group_green;
                break;
            case 20:
                backgroundId = R.drawable.group_blue;
                break;
            case  30:
                backgroundId = R.drawable.group_red;
                break;
            case 40:
                backgroundId = R.drawable.group_yellow;
                break;
        }
        return backgroundId;
    }

    @NonNull
    private String getWorldTitle() {
        String title = "World";

        // Uses the same ids as getTitleBackground; an unknown id shows plain "World".
        switch (this.worldId){
            case 10:
                title = "World One";
                break;
            case 20:
                title = "World Two";
                break;
            case  30:
                title = "World Three";
                break;
            case 40:
                title = "World Four";
                break;
        }
        return title;
    }

    private ArrayList<Level> getLevels() {
        ModController controller = new ModController(LevelActivity.this, new Level());
        String selection = "world=?";
        // For example, world 20 gives the selection "world=?" with the argument "20", so only that
        // world's levels are listed.
        String[] param = {String.valueOf(this.worldId)};
        return (ArrayList<Level>) controller.readAll(new Level(), selection, param, "world");
    }
}
