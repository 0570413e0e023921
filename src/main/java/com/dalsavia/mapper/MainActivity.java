/*
 * Acts as the home screen. onCreate applies remote configuration, seeds the database from the
 * data.json asset when AppData.isInstalled(1) returns true, and wires the promotional buttons;
 * each onResume then reloads the worlds and refreshes the four group tiles. A tap on a tile
 * arrives in play, which opens LevelActivity for the first two worlds and a "soon" dialog for the
 * other two. Every imported world, level, booster and player is first looked up by its id with
 * hasItem, then updated if found or created if not.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavia.mapper.active.AppData;
import com.dalsavia.mapper.active.FileHelper;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.PlayerModel;
import com.dalsavia.mapper.active.model.World;
import com.dalsavia.mapper.active.support.AppRemoteConfig;
import com.dalsavia.myapp.Helper;
import com.dalsavia.myapp.MyAppFragment;
import com.dalsavia.myapp.SupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GroupView.OnPlayListener {

    private AppData appData;
    private ArrayList<World> worlds;
    private ModController controller;
    private AppRemoteConfig appRemoteConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        appData = AppData.getInstance(getApplicationContext());
        controller = new ModController(this, new World());
        appRemoteConfig = new AppRemoteConfig(this);
        appRemoteConfig.fetchConfig();
        appRemoteConfig.checkUpdate();
        // Starting ApplockActivity does not stop this method, so the import, font and buttons
        // below are still set up.
        if (appRemoteConfig.isApplock()) startActivity(new Intent(this, ApplockActivity.class));
        checkFirstInstall();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/game_sub.ttf");
        TextView gameNameView = ((TextView) findViewById(R.id.game_name));
        gameNameView.setTypeface(typeface);
        setPromoButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        upWorlds();
    }

    private void upWorlds() {
        if (controller == null) return;
        // All worlds are read on every resume, so progress changed in a game shows without
        // recreating the activity.
        worlds = (ArrayList<World>) controller.readAll(new World(),
                null, null, "id");

        // Worlds are handled in the order readAll returns them, and a later world overwrites the
        // tiles it reaches: with worlds 10 then 20, group one keeps world 10's counts while groups
        // two to four end with world 20's. A world with any other id shows no tile.
        for (World world : worlds) {
            // fall-through: a world also shows all groups after its own
            switch (world.getId()) {
                case 10:
                    setGroupView(world, R.id.group_one);
                case 20:
                    setGroupView(world, R.id.group_two);
                case 30:
                    setGroupView(world, R.id.group_three);
                case 40:
                    setGroupView(world, R.id.group_four);
            }

        }
    }

    private void setGroupView(World world, @IdRes int groupId) {
        GroupView groupView = (GroupView) findViewById(groupId);
        // Tiles become visible only here, so a tile that no world reaches keeps the visibility the
        // layout gives it.
        groupView.setVisibility(View.VISIBLE);
        groupView.setLevels(world.getNumLevels());
        groupView.setCompleted(world.getProgress());
        // The activity itself handles every tile's play tap.
        groupView.setOnPlayListener(this);
    }

    private void checkFirstInstall() {
        if (appData.isInstalled(1)) {
            // The import runs whenever isInstalled(1) returns true, and the toast gives a visible
            // sign of it.
            Toast.makeText(this, "Installed", Toast.LENGTH_SHORT).show();
            importStartData();
        }
    }

    private void importStartData() {
        String jsonText = FileHelper.readFileFromAsset(getAssets(), "data.json");

        // A null from readFileFromAsset skips the whole import.
        if (jsonText != null) {
            Log.i("DATA", jsonText);

            try {
                // Sections are read in the order worlds, boosters, player. getJSONArray and
                // getJSONObject throw when a key is missing, so the catch below ends the import at
                // that point, and rows already written stay.
                JSONObject data = new JSONObject(jsonText);

                JSONArray worldsJson = data.getJSONArray("worlds");

                if (worldsJson != null && worldsJson.length() > 0) {

                    for (int i = 0; i < worldsJson.length(); i++) {
                        World world = new World();
                        world.read(worldsJson.getJSONObject(i));

                        // A world is updated when a row with its id exists and created otherwise;
                        // its levels are written in both cases.
                        if (controller.hasItem(world, "id=? ", new String[]{String.valueOf(world.getId())})) {
                            controller.update(world, null);
                            createLevels(world);
                        } else {
                            controller.create(world);
                            createLevels(world);
                        }
                    }
                }

                JSONArray boostJson = data.getJSONArray("boosters");

                if (boostJson != null && boostJson.length() > 0) {
                    for (int i = 0; i < boostJson.length(); i++) {
                        BoosterModel boost = new BoosterModel();
                        boost.read(boostJson.getJSONObject(i));
                        // Boosters follow the same id check as worlds but have no child rows.
                        if (controller.hasItem(boost, "id=? ", new String[]{String.valueOf(boost.getId())})) {
                            controller.update(boost, null);

                        } else {
                            controller.create(boost);
                        }
                    }
                }

                JSONObject playerJson = data.getJSONObject("player");
                PlayerModel player = new PlayerModel();
                player.read(playerJson);

                if (controller.hasItem(player, "id=? ", new String[]{String.valueOf(player.getId())})) {
                    controller.update(player, null);
                } else {

                    // The coin toast appears only when the player row is first created.
                    Toast.makeText(this, "" + player.getCoins(), Toast.LENGTH_SHORT).show();
                    controller.create(player);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void createLevels(World world) {
        // A world with no levels writes nothing here.
        if (world.countLevels() > 0) {
            for (Level level : world.getLevels()) {
                if (controller.hasItem(level, "id=? ", new String[]{String.valueOf(level.getId())})) {
                    controller.update(level, null);
                } else {
                    controller.create(level);
                }
            }
        }
    }

    @Override
    public void play(View view) {
        Intent intent = new Intent(MainActivity.this, LevelActivity.class);

        // The view is the GroupView itself, since it hands over the root it inflated into, so its
        // XML id selects the world.
        switch (view.getId()) {
            case R.id.group_one:
                // The world ids 10 and 20 match the ids that LevelActivity's title, background and
                // query switches use.
                intent.putExtra("Level", 10);
                break;
            case R.id.group_two:
                intent.putExtra("Level", 20);
                break;
            case R.id.group_three:
                // Worlds three and four are not opened; the dialog is shown in their place.
                startSoonFragment();
                return;
            case R.id.group_four:
                startSoonFragment();
                return;
            default:
                Toast.makeText(this, "Unknown world", Toast.LENGTH_SHORT).show();
                return;
        }

        startActivity(intent);
    }

    private void startSoonFragment() {
        SoonFragment soonFragment = new SoonFragment();
        soonFragment.show(getSupportFragmentManager(), SoonFragment.TAG);
    }

    private void setPromoButtons() {

        View more_apps = findViewById(R.id.promo_apps);
        more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog fragment under a fixed tag.
                MyAppFragment myAppFragment = new MyAppFragment();
                myAppFragment.show(getSupportFragmentManager(), "MyAppDialog");
            }
        });

        View support_button = findViewById(R.id.promo_support);
        support_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportFragment supportFragment = new SupportFragment();
                supportFragment.show(getSupportFragmentManager(), "SupportFragment");
            }
        });

        View app_link = findViewById(R.id.promo_start);

        // The choice is made once, in onCreate; a later change in the remote config does not
        // rewire the button until the activity is created again.
        if (!appRemoteConfig.isApplink()) {
            app_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent facebookIntent = Helper.getOpenFacebookIntent(MainActivity.this,
                            getResources().getString(R.string.link_facebook),
                            getResources().getString(R.string.link_facebook_id));
                    startActivity(facebookIntent);
                }
            });
        } else {
            ((ImageView) findViewById(R.id.start_icon)).setImageResource(R.drawable.fast);

            app_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In link mode the tap opens the link held in the remote config.
                    Helper.playIntent(MainActivity.this, appRemoteConfig.getApplink());
                }
            });
        }
    }
}
