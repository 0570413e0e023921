/*
 * Runs a turn-based board race in which one human and several computer players roll a dice and
 * move figures tile by tile across a generated map that carries effect tiles. onCreate builds the
 * map, the surprise layer, the dice, the timer, the huds and the players, then starts the first
 * roll. A roll arrives in onRoll, which picks a figure (the human picks by touch, the computer
 * through thinking) and hands it to figureLogic. figureLogic starts, skips or moves that figure,
 * and moveIt and afterLogic animate one step at a time, apply the tile rule and then either roll
 * again or post nextRunnable to pass the turn. The fields player, figure, block and the dice value
 * hold the turn state between these callbacks, so each handler relies on the one before it having
 * set them.
 */
package com.dalsavia.mapper.mat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.dalsavia.mapper.EndActivity;
import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.controller.BoosterController;
import com.dalsavia.mat.Engine;
import com.dalsavia.mat.PlayTimer;
import com.dalsavia.mat.Player;
import com.dalsavia.mat.SoundManager;
import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.Body;
import com.dalsavia.mat.graphic.Graphic;
import com.dalsavia.mat.graphic.MapNotFoundException;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Game extends Engine implements MapDice.OnRollListener {

    /**
     * The figure acting in the current turn. It is set by onRoll, thinking, checkDanger or the
     * human play listener, and read by figureLogic, moveIt and afterLogic.
     */
    private Figure figure;
    /**
     * A box drawn where the moving figure last stood; trace() fades it out. It starts fully
     * transparent.
     */
    private Figure trace; //for animation

    private FlatMap map;
    /**
     * The tile the figure is currently moving onto, set by moveIt. afterLogic reads its name for
     * the tile rule, so afterLogic must only run after a moveIt that found a block.
     */
    private Block block;
    /**
     * Passed to FlatMap in onCreate and sent to EndActivity, so setLevel must be called before
     * onCreate.
     */
    private int level;
    /**
     * Stays true from the first generate in onCreate until the first layout change, so the layout
     * listener regenerates the map only once, with the measured size.
     */
    private boolean initGenerated;

    // surprise
    private BoosterMap surprise;

    //players
    private ArrayList<MapperPlayer> players;
    /**
     * Counts only the computer players; the human is added separately, so players ends up with
     * numPlayers + 1 entries.
     */
    private int numPlayers = 3;
    /**
     * Zero-based turn index. findPlayerById maps it to the id (currentPlayer + 1) * 10.
     */
    private int currentPlayer;
    /**
     * Drawable id for the human's figures; it must be set before onCreate, and the computer
     * players skip that icon.
     */
    private int playerColorId;

    //hud
    private MainHud hud;
    private ScoreHud scoreHud;
    private BoosterHud boosterHud;

    //booster
    private ArrayList<Booster> boosters = new ArrayList<Booster>();
    /**
     * The booster last touched in the booster hud. playWithBooster and its map touch listener both
     * read it.
     */
    private Booster booster;
    /**
     * The booster selected for placement on the map. disableBooster removes it from the hud when
     * it is still set.
     */
    private Booster activeBooster;
    /**
     * Block ids that held figures in play when a booster was selected; placement on any of them is
     * refused.
     */
    private ArrayList figurePositions;

    //resources
    private int hopSoundId;
    private int startSoundId;
    private int freezSoundId;
    private int displacedSoundId;
    private int holeSoundId;
    private int timeUpId;

    //dice
    private MapDice dice;
    /**
     * Number of figures given to each MapperPlayer.
     */
    private int figureCount = 4;
    /**
     * The player whose turn it is, set by setCurrentPlayer. The local of the same name in onCreate
     * shadows it.
     */
    private MapperPlayer player;

    //timer
    private PlayTimer playTimer;

    //figure move speed
    private final static int MOVE_SPEED = 350;
    /**
     * Milliseconds before nextRunnable passes the turn, which lets the last animation and sound
     * finish.
     */
    private final static long PLAYER_DELAY = 1050;

    //sound
    private SoundManager sound;
    /**
     * Set when moveIt is called while the engine is not running. onResume then continues the move
     * instead of rolling again.
     */
    private boolean movePause;

    public Game(Activity context) {
        super(context);
    }

    public Game(Activity context, ViewGroup holder) {
        super(context, holder);
    }

    /**
     * The order of steps matters here. The map must be generated before the surprise layer reads
     * its booster blocks, players must exist before setCurrentPlayer, and the dice must be placed
     * before playTimer copies its bounds. Everything must be in place before the final rollAgain,
     * which needs player.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle save) {
        super.onCreate(save);
        Resources r = this.context.getResources();
        paint       = new Paint();
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        // The text size is multiplied by the screen scale factor, as are all sizes below.
        paint.setTextSize(20 * scale);

        // The map is built with level as it stands now, so a later setLevel has no effect on it.
        map         = new FlatMap(context, level);
        dice        = new MapDice();
        surprise    = new BoosterMap();
        players     = new ArrayList<MapperPlayer>();
        hud         = new MainHud();
        scoreHud    = new ScoreHud(scale);
        boosterHud  = new BoosterHud(scale);

        //trace
        trace = new Figure(1234, scale);

        // Any exception while loading drawables is only logged by the catch below, so everything
        // after the failing call stays unloaded while setup goes on.
        try {
            map.addDrawable(r.getDrawable(R.drawable.map_empty));                   //empty
            map.addDrawable(r.getDrawable(R.drawable.map_block));                   //block
            map.addDrawable(r.getDrawable(R.drawable.map_round_bottom_left));       //round_bottom_left
            map.addDrawable(r.getDrawable(R.drawable.map_round_top_right));         //round_top_right
            map.addDrawable(r.getDrawable(R.drawable.map_round_bottom_right));      //round_bottom_right
            map.addDrawable(r.getDrawable(R.drawable.map_round_top_left));          //round_top_left
            map.addDrawable(r.getDrawable(R.drawable.map_arc_left));                //arc_left
            map.addDrawable(r.getDrawable(R.drawable.map_arc_right));               //arc_right
            map.addDrawable(r.getDrawable(R.drawable.map_arc_top));                 //arc_top
            map.addDrawable(r.getDrawable(R.drawable.map_arc_bottom));              //arc_bottom
            map.addDrawable(r.getDrawable(R.drawable.map_round));                   //round
            map.addDrawable(r.getDrawable(R.drawable.start));                       //start
            map.addDrawable(r.getDrawable(R.drawable.finish));                      //finish
            map.addDrawable(r.getDrawable(R.drawable.dice));                        //dice surprise
            map.addDrawable(r.getDrawable(R.drawable.hole));                        //hole surprise
            map.addDrawable(r.getDrawable(R.drawable.snowflake));                   //freez surprise
            map.addDrawable(r.getDrawable(R.drawable.fast));                        //backward surprise

            //dice
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.dice3droll));
            // The first dice bitmap is the rolling image; the faces one through six follow it.
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.one));
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.two));
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.three));
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.four));
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.five));
            dice.addBitmap(BitmapFactory.decodeResource(r, R.drawable.six));

            trace.setDrawable(r.getDrawable(R.drawable.tool_editor_box));

            //hud
            hud.setDrawable(r.getDrawable(R.drawable.tool_editor_box_gray));
            scoreHud.setFrameDrawable(r.getDrawable(R.drawable.tool_editor_box_white));
            boosterHud.setDrawable(r.getDrawable(R.drawable.tool_editor_box_white));

            // Boosters come from addBooster calls made before onCreate. Each one gets its drawable
            // by type through getBoosterDrawableId.
            if (boosters != null && boosters.size() > 0) {
                for (Booster booster : boosters) {
                    Log.i("TYPEBOOSTER", "T: " + booster.getType());
                    booster.setDrawable(r.getDrawable(getBoosterDrawableId(booster.getType())));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //resources
        sound = SoundManager.getInstance(context);
        hopSoundId = sound.load(R.raw.hop4, 8);
        startSoundId = sound.load(R.raw.start, 1);
        freezSoundId = sound.load(R.raw.freez, 5);
        displacedSoundId = sound.load(R.raw.displaced, 6);
        holeSoundId = sound.load(R.raw.hole, 1);
        timeUpId = sound.load(R.raw.time_up, 7);
        dice.setSoundId(sound.load(R.raw.shake_dice, 9));

        //init map
        map.width = width;
        // Leaves 65 * scale pixels at the bottom for the hud and the dice row.
        map.height = height - (65 * scale);

        try {
            // Set before generate so the first layout change regenerates the map once with real
            // sizes.
            initGenerated = true;
            map.generate();
        } catch (MapNotFoundException e) {
            e.printStackTrace();
            // Without a map the activity is finished and onCreate returns before any players, dice
            // handling or huds are set up.
            Toast.makeText(context, "Map not found", Toast.LENGTH_SHORT).show();
            context.finish();
            return;
        }
        // The surprise layer copies the map's size and booster blocks, so it has to be regenerated
        // whenever the map changes.
        surprise.width = map.width;
        surprise.height = map.height;
        surprise.setBlocks(map.getMapBoosters());
        try {
            surprise.generate();
        } catch (MapNotFoundException e) {
            e.printStackTrace();
            // Unlike a map failure, a surprise failure only shows a toast and setup continues.
            Toast.makeText(context, "Map not found", Toast.LENGTH_SHORT).show();
        }

        //load players
        TypedArray ids = r.obtainTypedArray(R.array.player_imgs);
        final int[] playerIcons = new int[ids.length()];
        for (int i = 0; i < ids.length(); i++) {
            playerIcons[i] = ids.getResourceId(i, 0);
        }
        ids.recycle();

        //human player
        MapperPlayer player = new MapperPlayer(10, MapperPlayer.TYPE_HUMAN, r.getDrawable(playerColorId), figureCount, scale);
        player.setDice(dice);
        // When the human's player hands back a body through this callback, it becomes the current
        // figure and figureLogic runs 175 ms later with the last dice value.
        player.setOnPlayListener(new Player.OnPlayListener() {
            @Override
            public void play(Body body) {
                figure = (Figure) body;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        figureLogic(dice.getValue());
                    }
                }, 175);
            }
        });
        players.add(player);

        //computers
        int index = 0;
        // Computer ids come out as 20, 30 and 40. The icon equal to the human's color is skipped
        // once. For example, with icons A, B, C, D and the human on B, the computers get A, C and
        // D, so the icon array needs at least numPlayers + 1 entries.
        for (int i = 0; i < numPlayers; i++) {
            int j = (i + 2) * 10;
            if (playerIcons[index] == playerColorId) {
                index++;
            }
            players.add(new MapperPlayer(j, MapperPlayer.TYPE_AI, r.getDrawable(playerIcons[index]), figureCount, scale));
            index++;
        }

        // The first turn goes to index 0, the human.
        currentPlayer = 0;
        setCurrentPlayer();

        // The dice is a 50 * scale square placed 70 * scale from the right and bottom edges. The
        // layout listener later moves it to 55 * scale.
        dice.posX   = (width - (70 * scale));
        dice.posY   = (height - (70 * scale));
        dice.width  = (50 * scale);
        dice.height = (50 * scale);
        dice.setOnTouchListener(new Graphic.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent e, Graphic child) {
                //if process animation no roll
                if (Game.this.player.isHuman() && !Game.this.player.isWait()) {
                    if (figure != null) {
                        if (!figure.isMove()) {
                            dice.setRoll();
                        }
                    } else {
                        dice.setRoll();
                    }
                    activeBooster   = null;
                    disableBooster();
                }
            }
        });

        dice.setSoundManager(sound);
        dice.init();
        dice.setOnRollListener(this);
        // A 20-second turn timer sharing the dice's bounds.
        playTimer = new PlayTimer(TimeUnit.SECONDS.toMillis(20), scale);
        playTimer.padding = (int) (5 * scale);
        playTimer.posX = (dice.posX);
        playTimer.posY = (dice.posY);
        playTimer.width = (dice.width);
        playTimer.height = (dice.height);
        playTimer.addOnTimeUpListener(new PlayTimer.OnTimeUpListener() {
            // Acts only when a figure has been chosen: it clears waiting, zeroes the figure's
            // moves and passes the turn. With figure null, time-up does nothing.
            @Override
            public void timeUp() {
                if (figure != null) {
                    Game.this.player.setWait(false);
                    figure.setMove(0);
                    handler.postDelayed(nextRunnable, PLAYER_DELAY);
                    sound.play(timeUpId);
                }
            }
        });
        playTimer.init();
        dice.setTimer(playTimer);

        // The hud square takes its size from map.getDim().
        hud.posX = (10 * scale);
        hud.posY = (height - (60 * scale));
        hud.width = (map.getDim());
        hud.height = (map.getDim());
        hud.setMapperPlayer(this.player);
        hud.init();

        scoreHud.setPlayers(players);
        scoreHud.width = (70 * scale);
        scoreHud.height = (30 * scale);
        // Keeps the score hud 8 * scale from the right edge and 5 * scale from the top.
        scoreHud.posX = (width - scoreHud.width - (8 * scale));
        scoreHud.posY = (5 * scale);
        scoreHud.init();
        
        boosterHud.setBoosters(boosters);
        boosterHud.width = (25 * scale);
        boosterHud.height = (25 * scale);
        boosterHud.posX = (width - boosterHud.width - (20 * scale));
        // The booster hud sits 20 * scale above the dice, and the layout listener recomputes that
        // offset.
        boosterHud.posY = (dice.posY - (20 * scale));
        boosterHud.init();
        // Touching a booster in the hud stores it in booster and calls playWithBooster.
        boosterHud.setOnTouchListener(new Graphic.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent event, Graphic child) {
                booster = (Booster) child;
                if (booster != null) {
                    playWithBooster();
                }
            }
        });

        // Hidden until trace() sets its alpha again.
        trace.setAlpha(0f);
        trace.setFlat(Figure.FLAT_DEFAULT);

        if (holder != null) {
            // After each layout change this re-measures, resizes the map and surprise layer, and
            // moves the dice, timer and huds. It also snaps every figure in play onto the geometry
            // of its block, so that pixel positions match the new size. The map itself is
            // regenerated only on the first change, while initGenerated is still true.
            holder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    measure(); //update
                    map.width = width;
                    map.height = height - (65 * scale);
                    try {
                        if (initGenerated) {
                            map.generate();
                            initGenerated = false;
                        }
                    } catch (MapNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Map not found", Toast.LENGTH_SHORT).show();
                    }
                    surprise.width = map.width;
                    surprise.height = map.height;
                    surprise.setBlocks(map.getMapBoosters());
                    try {
                        surprise.generate();
                    } catch (MapNotFoundException e) {
                        e.printStackTrace();
                    }
                    dice.posX = (width - (55 * scale));
                    dice.posY = (height - (55 * scale));
                    playTimer.posX = dice.posX;
                    playTimer.posY = dice.posY;
                    hud.posY = (height - (60 * scale));
                    boosterHud.posY = (dice.posY - (20 * scale));
                    boosterHud.init();
                    for (MapperPlayer player : players) {
                        for (Figure figure: player.getFigures()) {
                            if (figure.isPlay()) {
                                Block block = map.getBlockById(figure.getPosition());
                                if (block != null) {
                                    figure.setParams(block);
                                }
                            }
                        }
                    }
                }
            });
        }

        //roll dice for first turn
        rollAgain();
    }
    
    //booster
    private void playWithBooster() {
        // Boosters work only on the human's own turn while no figure choice is pending.
        if (player.isHuman() && !player.isWait()) {
            // The dice booster is used up at once. It forces a six through onRoll, leaves the hud,
            // and has its stored count decremented through BoosterController with "1" and its
            // type.
            if (booster.getType() == Booster.DICE) {
                dice.setValue(MapDice.SIX);
                onRoll(MapDice.SIX);
                booster.setSelected(false);
                boosterHud.removeBooster(booster);
                new BoosterController(context).decrement(new String[]{"1", String.valueOf(booster.getType())});
            } else {
                // Any other booster toggles. Selecting it highlights the free tiles and installs a
                // map touch listener that places it; selecting it again cancels.
                if (booster.isSelected()) {
                    activeBooster   = null;
                    disableBooster();
                    booster.setSelected(false);
                } else {
                    booster.setSelected(true);
                    activeBooster   = booster;
                    // Positions are taken at selection time, so moves made afterwards are not
                    // reflected.
                    figurePositions = getFigurePositions();

                    map.generateBoosterSetMap(figurePositions);
                    map.setBoosterSet(true);
                    map.setOnTouchListener(new Graphic.OnTouchListener() {
                        @Override
                        public void onTouch(MotionEvent event, Graphic child) {
                            // Placement works only on an "N" block that no figure occupied. FREEZ
                            // turns the block into "I" and HOLE turns it into "H", and the
                            // surprise layer is regenerated so the new tile is drawn. Any other
                            // type only shows a toast.
                            Block block = map.getBlockByPosition(event.getX(), event.getY());
                            if (block != null && block.getName().equals("N")) {
                                if (!figurePositions.contains(block.getId())) {
                                    if (booster.getType() == Booster.FREEZ) {
                                        map.updateBlock(block, "I");
                                        boosterHud.removeBooster(booster);
                                        surprise.setBlocks(map.getMapBoosters());
                                        new BoosterController(context)
                                                .decrement(new String[]{"1", String.valueOf(booster.getType())});

                                        try {
                                            surprise.generate();
                                        } catch (MapNotFoundException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "Map not found", Toast.LENGTH_SHORT).show();
                                        }
                                        disableBooster();
                                    } else if (booster.getType() == Booster.HOLE) {
                                        map.updateBlock(block, "H");
                                        boosterHud.removeBooster(booster);
                                        new BoosterController(context)
                                                .decrement(new String[]{"1", String.valueOf(booster.getType())});
                                        surprise.setBlocks(map.getMapBoosters());

                                        try {
                                            surprise.generate();
                                        } catch (MapNotFoundException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "Map not found", Toast.LENGTH_SHORT).show();
                                        }
                                        disableBooster();
                                    } else {
                                        Toast.makeText(context, "Selected position is unavailable", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            Toast.makeText(context, "Wait your tourn...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the highlight and the map touch listener. If a booster is still selected, it also
     * takes that booster off the hud and deselects it. It runs on every human dice touch and at
     * every turn change.
     */
    private void disableBooster() {
        map.setBoosterSet(false);
        map.clearBoosterSetMap();
        map.setOnTouchListener(null);
        if (activeBooster != null) {
            boosterHud.removeBooster(activeBooster);
            activeBooster.setSelected(false);
        }
    }

    /**
     * Collects the distinct block ids of every figure in play across all players as boxed
     * Integers. The map listener's contains call compares these against block.getId().
     */
    private ArrayList getFigurePositions() {
        ArrayList data = new ArrayList();
        for (MapperPlayer player : players) {
            for (Figure figure : player.getFigures()) {
                if (figure.isPlay() && !data.contains(figure.getPosition())) {
                    data.add(figure.getPosition());
                }
            }
        }
        return data;
    }

    /*
    * @return drawable id
    */
    public int getPlayerColorId() {
        return playerColorId;
    }

    /*
    * @param drawable id
    */
    public void setPlayerColorId(int id) {
        this.playerColorId = id;
    }

    /**
    * Method set current player
    */
    private void setCurrentPlayer() {
        // When no player matches the id, player becomes null and the turn is passed after
        // PLAYER_DELAY.
        player = findPlayerById();
        if (player == null) {
            handler.postDelayed(nextRunnable, PLAYER_DELAY);
        } else {
            player.setPlay(true);
        }
    }

    /**
    * Method find current player in players list
    */
    private MapperPlayer findPlayerById() {
        // Maps index to id: 0 gives 10 (the human), and 1 to 3 give 20 to 40. The first player
        // with that id is returned.
        int id = (currentPlayer + 1) * 10;
        for (MapperPlayer player : players) {
            if (player.getId() == id) {
                return player;
            }
        }
        return null;
    }

    /**
    * Method remove current player
    */
    private void resetCurrentPlayer() {
        // Clears the play flag on every player.
        for (Player player : players) {
            player.setPlay(false);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Advances the dice on each engine tick, after the base update.
        dice.update();
    }

    @Override
    public void onRender(Canvas c) {
        if (c == null) {
            return;
        }
        // Draw order sets layering: map, surprise tiles, dice and hud first, then the other
        // players, and the current player last so its figures sit on top. Score, boosters and
        // trace come after.
        super.onRender(c);
        map.draw(c);
        surprise.draw(c);
        dice.draw(c);
        hud.draw(c);
        for (MapperPlayer p : players) {
            if (p != player) {
                p.draw(c);
            }
        }
        if (player != null) {
            player.draw(c);
        }
        scoreHud.draw(c);
        try {
            // A failure while drawing the booster hud is only logged, so the rest of the frame
            // still draws.
            boosterHud.draw(c);
        } catch(Exception e) {
            e.printStackTrace();
        }

        /*
        * to see trace
        */
        if (trace != null) {
            trace.draw(c);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The action is masked so the pointer-index bits are ignored. Only ACTION_UP is forwarded
        // to the dice, the current player, the map and the booster hud.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                dice.onTouchEvent(e);
                player.onTouchEvent(e);
                map.onTouchEvent(e);
                boosterHud.onTouchEvent(e);
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
    * Method return selected level
    * @return level number
    */
    public int getLevel() {
        return level;
    }

    /**
    * Method select level
    * @param level
    */
    public void setLevel(int level) {
        // Must be called before onCreate, because the map reads level there.
        this.level = level;
    }

    /**
     * Method add booster in game
     * @param type booster type
     */
    public void addBooster(int type) {
        // Boosters added after onCreate get no drawable, since drawables are assigned only in
        // onCreate.
        boosters.add(new Booster(type, scale));
    }

    /**
     * Posted through handler with PLAYER_DELAY to pass the turn.
     */
    Runnable nextRunnable  = new Runnable() {
        @Override
        public void run() {
            nextPlayer();
        }
    };
    /**
    * Method set next player
    */
    private void nextPlayer() {
        // Advances currentPlayer cyclically; with four players, index 3 wraps to 0. The dice and
        // timer are enabled only for the human. Players found inactive are skipped by recursing,
        // and a computer player rolls automatically. When no player has an active figure, the game
        // only shows a toast.
        disableBooster();
        if (hasActivePlayer()) {
            currentPlayer++;
            if (currentPlayer >= players.size()) {
                currentPlayer = 0;
            }
            // The previous player's play flag is cleared before setCurrentPlayer sets the next
            // one.
            player.setPlay(false);
            setCurrentPlayer();
            if (player.isHuman()) {
                dice.setActive(true);
                playTimer.start();
            } else {
                dice.setActive(false);
                playTimer.stop();
            }
            hud.setMapperPlayer(player);
            // The recursion ends because hasActivePlayer has just found a player that is active
            // with an active figure.
            if (!player.isActive()) {
                nextPlayer();
            } else {
                dice.reset();
                if (player.isAI()) {
                    dice.aiRoll();
                }
            }
        } else {
            Toast.makeText(context.getApplicationContext(), "Game finished", Toast.LENGTH_SHORT).show();
        }
    }

    /**
    * Method check active players
    * @return true/false
    */
    private boolean hasActivePlayer() {
        // Stops at the first active player that still has an active figure. Active players met
        // before it with no active figure are set inactive; players after it are left unchanged.
        boolean active = false;
        for (MapperPlayer player : players) {
            if (player.isActive()) {
                if (player.hasActiveFigure()) {
                    active = true;
                    break;
                } else {
                    player.setActive(false);
                }
            }
        }
        return active;
    }

    /**
    * Method for find said player figures in the need place
    * @param figureBlockId is position
    * @return true/false
    */
    private boolean checkFigurePlace(int figureBlockId) {
        // For each player, looks for a figure on the target block other than the mover. If that
        // occupant's holder is overflowing, the mover goes back (figure.reset), the player's roll
        // is reset, the holder is emptied and true is returned. Otherwise the mover joins the
        // occupant's holder, or a new BlockHolder is created for the two. Figures of the same
        // player stack the same way. afterLogic treats true as displaced.
        Figure occupant;
        boolean done = false;
        for (MapperPlayer player : players) {
            occupant = player.findFigureByPlace(figureBlockId);
            if (occupant != null) {
                 /* if not current figure we resetting roll and start position */
                if (occupant.getId() != figure.getId()) {
                    if (occupant.hasHolder()) {
                        if (occupant.getHolder().isOverflow()) {
                        	Game.this.player.resetRoll();
                        	figure.reset();
                            occupant.getHolder().empty();

                            sound.play(displacedSoundId);

                            done = true;
                            break;
                        } else {
							occupant.getHolder().addFigure(figure);
							figure.setHolder(occupant.getHolder());
						}
                    } else {
                        BlockHolder blockHolder = new BlockHolder(scale);
                        blockHolder.setParams(occupant);
                        blockHolder.addFigure(occupant);
                        blockHolder.addFigure(figure);
                        occupant.setHolder(blockHolder);
                        figure.setHolder(blockHolder);
                    }
                }
            }
        }
        return done;
    }

    /**
    * Method roll again, player will roll another
    */
    private void rollAgain() {
        // For the human, the dice is reset and enabled and the timer restarts. For a computer
        // player, the dice is disabled, the timer stopped and aiRoll called.
        if (player.isHuman()) {
            dice.reset();
            dice.setActive(true);
            playTimer.start();
        } else {
            dice.reset();
            dice.setActive(false);
            playTimer.stop();
            dice.aiRoll();
        }
    }

    /**
    * Method check end
    * @return true if current figure end position is map finish
    */
    private boolean isDone() {
        // An exact match is enough, because figureLogic never moves a figure past the end.
        return (figure.getPosition() == map.getEnd());
    }

    /**
    * Method finished level
    */
    private void done() {
        // The finished figure leaves play and returns to the start id as inactive. If the player
        // has more active figures, the roll and dice are reset and a computer player rolls again.
        // Otherwise scores are sorted and the game ends through EndActivity, whichever player this
        // is.
        if (player.isHuman()) {
            Toast.makeText(context.getApplicationContext(), "You are done", Toast.LENGTH_SHORT).show();
        }
        figure.setPlay(false);
        figure.setActive(false);
        figure.setPosition(map.getStart());
        if (player.hasActiveFigure()) {
            player.resetRoll();
            dice.reset();
            sound.play(startSoundId);
            if (player.isAI()) {
                dice.aiRoll();
            }
        } else {
        	AsyncTask.execute(sortRunner);
            player.setActive(false);
            startEndActivity();
        }
    }

    /**
     * Method for start endLevel activity
     */
    private void startEndActivity() {
		// Sends level, points, the percent of the best score and the human's list position.
		// NEW_TASK and CLEAR_TOP are set, and this activity then finishes.
		Intent intent = new Intent(context, EndActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int points = getHumanPoints();
		intent.putExtra("level", level);
		intent.putExtra("points", points);
		intent.putExtra("procent", getHumanProcent(points));
		intent.putExtra("position", getHumanPosition());
		context.startActivity(intent);
		context.finish();
    }

    /**
    * Method return human position
    * @return place
    */
    private int getHumanPosition() {
        // Returns the 1-based index of the first human in the players list, or 0 when there is
        // none.
        int i = 1;
        for (MapperPlayer p : players) {
            if (p.isHuman() ) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
    * Method return human procent win
    * @return %
    */
    private int getHumanProcent(int points) {
    	// Gives the human's points as a percent of the best player's points. For example, 30
    	// against a best of 60 gives 50. Equal points give 100 without dividing, and an empty list
    	// gives 1.
    	int procent = 0;
        MapperPlayer player = getBestPlayer();
        if (player == null) {
            procent = 1;
        } else {
            if (player.getPoints() == points) {
                procent = 100;
            } else {
                procent = (int) ((points * 100f) / player.getPoints());
            }
        }
    	return procent;
    }

    /**
    * Method find player with max points
    * @return player instance
    */
    private MapperPlayer getBestPlayer() {
    	// Ties keep the earliest player in list order.
    	MapperPlayer p = null;
    	for (MapperPlayer player: players) {
    		if(p == null) {
    			p = player;
    		} else {
    			if (player.getPoints() > p.getPoints()) {
    				p = player;
    			}
    		}
    	}
    	return p;
    }

	/**
	 * Method return human points
	 *
	 * @return points
	 */
	private int getHumanPoints() {
		// Returns the first human's points, or 0 when there is none.
		int point = 0;

		for (MapperPlayer player : players) {
			if (player.isHuman()) {
				point = player.getPoints();
				break;
			}
		}
		return point;
	}

    /**
    * Method indicate figure old transform while left one move type
    */
    private void trace() {
		// Copies the figure's current box before it moves. After 175 ms, its alpha fades over 175
		// ms from its flat value down to 0.
		trace.posX = figure.posX;
		trace.posY = figure.posY;
		trace.width = figure.width;
		trace.height = figure.height;
		ValueAnimator fadeAnim = ValueAnimator.ofFloat(trace.getFlat(), 0f);
		fadeAnim.setDuration(175);
		fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				trace.setAlpha((Float) valueAnimator.getAnimatedValue());
			}
		});
		fadeAnim.setStartDelay(175);
		fadeAnim.start();
		fadeAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animation.removeAllListeners();
			}
		});
    }

    /**
     * Created at field initialization, so turn changes posted here run on the looper of the thread
     * that constructed Game.
     */
    private Handler handler = new Handler();
    /**
    * Method start figure play animation and his logic
    */
    private void moveIt() {
        // When the engine is paused, the move is remembered and onResume calls moveIt again.
        if (!running) {
            movePause = true;
            return;
        }
        if (figure != null) {
            trace(); //animate

            //check holder
            if(figure.hasHolder()) {
                // The figure leaves any stack it shared before stepping away.
                figure.removeHolder();
            }

        } else {
            handler.postDelayed(nextRunnable, PLAYER_DELAY);
        }
        // figure.play() advances the figure's position, and the block at the new position is then
        // looked up.
        figure.play();
        block = map.getBlockById(figure.getPosition());
        if(block != null) {

            // An "F" tile turns the figure forward before this step is animated.
            if(block.getName() != null && block.getName().equals("F")) {
                figure.setDirection(Figure.DIRECTION_FORWARD);
            }

            // Moves the figure linearly to the block over MOVE_SPEED ms, while its flat value dips
            // by 0.17 at mid-step and returns, as a hop.
            ValueAnimator trans = new ValueAnimator();
            trans.setValues(
                    PropertyValuesHolder.ofFloat("x", figure.posX, block.posX),
                    PropertyValuesHolder.ofFloat("y", figure.posY, block.posY),
                    PropertyValuesHolder.ofFloat("d", figure.getFlat(), figure.getFlat() - 0.17f, figure.getFlat())
            );
            trans.setDuration(MOVE_SPEED);
            trans.setInterpolator(new LinearInterpolator());
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    figure.posX = (float) valueAnimator.getAnimatedValue("x");
                    figure.posY = (float) valueAnimator.getAnimatedValue("y");
                    figure.setFlat((float) valueAnimator.getAnimatedValue("d"));
                }
            });
            trans.start();
            // On end, all listeners are removed so this animator keeps none, and afterLogic
            // handles the step.
            trans.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeAllListeners();
                    afterLogic();
                }
            });
        } else {
            // When no block exists at the new position, the figure turns forward, is clamped back
            // to the start if it went below it, and the turn passes.
            figure.setDirection(Figure.DIRECTION_FORWARD);
            if(figure.getPosition() < map.getStart()) {
                figure.setPosition(map.getStart());
            }
            handler.postDelayed(nextRunnable , PLAYER_DELAY);
        }
    }

    /**
    * Method exceute block logic
    */
    private void afterLogic() {
        // figure.move() updates the step state; while isMove stays true, the next step is
        // animated. A multi-step roll therefore runs as a chain of moveIt, animation and
        // afterLogic rounds, and the tile rule applies only on the last tile.
        figure.move();
        if (figure.isMove()) {
            moveIt();
        } else {
            if (isDone()) {
                done();
            } else {
                boolean displaced = false;
                if (figure != null) {
                    displaced = checkFigurePlace(figure.getPosition());
                }
                // Tile rules when the roll is not a six. "D" rolls again. "H" sends the figure
                // back to start and rolls again. "I" freezes the figure, and "B" turns it backward.
                // On any tile except "D" and "H", the turn passes unless checkFigurePlace sent the
                // figure back, in which case the player rolls again.
                if (dice.getValue() != MapDice.SIX) {
                    if (block.getName() != null && block.getName().equals("D")) {
                        rollAgain();
                    }else if (block.getName() != null && block.getName().equals("H")) {
                        figure.setPosition(map.getStart());
                        figure.resetSteps();
                        Block start = map.getStartBlock();
                        figure.posX = start.posX;
                        figure.posY = start.posY;

                        sound.play(holeSoundId);

                        rollAgain();
                    }else if (block.getName() != null && block.getName().equals("I")) {
                        figure.setFreez(true);

                        sound.play(freezSoundId);

                        if (!displaced) {
                            handler.postDelayed(nextRunnable , PLAYER_DELAY);
                        } else {
                            rollAgain();
                        }
                    }else if (block.getName() != null && block.getName().equals("B")) {
                        figure.setDirection(Figure.DIRECTION_BACKWARD);
                        if (!displaced) {
                            handler.postDelayed(nextRunnable , PLAYER_DELAY);
                        } else {
                            rollAgain();
                        }
                    } else {
                        if (!displaced) {
                            handler.postDelayed(nextRunnable , PLAYER_DELAY);
                        } else {
                            rollAgain();
                        }
                    }
                } else {
                    // On a six: "I" freezes the figure and passes the turn, and "H" sends it to
                    // start and rolls again. "B" turns it backward and passes unless it was
                    // displaced. Every other tile, "D" included, rolls again.
                    if (block.getName() != null && block.getName().equals("I")) {
                        figure.setFreez(true);

                        sound.play(freezSoundId);
                        handler.postDelayed(nextRunnable , PLAYER_DELAY);
                    }else if (block.getName() != null && block.getName().equals("H")) {
                        figure.setPosition(map.getStart());
                        figure.resetSteps();
                        Block start = map.getStartBlock();
                        figure.posX = start.posX;
                        figure.posY = start.posY;

                        sound.play(holeSoundId);
                        rollAgain();
                    }else if (block.getName() != null && block.getName().equals("B")) {
                        figure.setDirection(Figure.DIRECTION_BACKWARD);
                        if (!displaced) {
                            handler.postDelayed(nextRunnable , PLAYER_DELAY);
                        } else {
                            rollAgain();
                        }
                    } else {
                        rollAgain();
                    }
                }
            }
        }
        // The hop sound plays and scores are sorted after every step, not only the last one.
        sound.play(hopSoundId);
        AsyncTask.execute(sortRunner);
    }

    /**
     * Run through AsyncTask.execute, so the score sort happens on a background executor.
     */
    private Runnable sortRunner = new Runnable() {
        @Override
        public void run() {
            scoreHud.sort();
        }
    };

    /**
    * Callback methods
    * Method takes the integer that was rolled
    */
    @Override
    public void onRoll(int value) {
        // Rolls that arrive while the engine is stopped are dropped.
        if (!running) {
            return;
        }

        int activeFigures;
        int playFigures;
        // Dispatches on the player's active figures. With exactly one, it is played directly. With
        // two or more, a six or two or more figures in play means the human waits to choose
        // (waiting also blocks dice touches) and a computer player uses thinking. With none in
        // play, getFigure is played, and figureLogic then asks for a six to start.
        if (player != null && player.isActive()) {
            player.roll();
            activeFigures = player.countActiveFigures();
            if(activeFigures == 1) {
                figure = player.getFigure();
                figureLogic(value);
            } else if(activeFigures >= 2) {
                playFigures = player.countPlayFigures();
                if (value == MapDice.SIX) {
                    if (player.isHuman()) {
                        player.setWait(true);
                    } else {
                        thinking(playFigures);
                    }
                } else {
                    if (playFigures == 1) {
                        figure = player.getFigure();
                        figureLogic(value);
                    } else if (playFigures >= 2) {
                        if (player.isHuman()) {
                            // With exactly two figures in play and one frozen, the human is not
                            // asked to choose. getPlayFigure is played; if both are frozen, figure
                            // is kept and play falls back to waiting, which the timer ends.
                            if (value != MapDice.SIX && playFigures == 2 && player.hasFreezFigure()) {
                                Figure playFigure = player.getPlayFigure();
                                if (playFigure != null) {
                                    figure = playFigure;
                                    figureLogic(value);
                                    return;
                                }
                            }
                            player.setWait(true);
                        } else {
                            thinking(playFigures);
                        }
                    } else {
                        figure = player.getFigure();
                        figureLogic(value);
                    }
                }
            } else {
                // With no active figures, the turn passes.
                handler.postDelayed(nextRunnable , PLAYER_DELAY);
                Toast.makeText(context.getApplicationContext(), "No active players", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
    * Method for computers
    * @param playFigures is number played figure
    */
    private void thinking(int playFigures) {
        // Chooses a figure for a computer player.
        Figure candidate;

        figure = null;
        // With one figure in play, an exact finish is played first. On a six, a frozen figure is
        // played to thaw it; otherwise getNextFigure replaces it when it is past the start. On
        // other rolls it is played only when it stays short of the end.
        if (playFigures == 1) {
            figure = player.getFigure();
            int destination = figure.getPosition() + dice.getValue();
            if (destination == map.getEnd()) {
                figureLogic(dice.getValue());
                return;
            } else {
            	if (dice.isSix()) {
	            	if (figure.isFreez()) {
	            		figureLogic(dice.getValue());
	                	return;
	            	} else {
	                    if (figure.getPosition() > map.getStart()) {
	                        figure = player.getNextFigure();
	                    }
	                    figureLogic(dice.getValue());
	            	}
            	} else {
                	if (destination < map.getEnd()) {
                		figureLogic(dice.getValue());
                		return;
                	}
            	}
            }
        } else if(playFigures >= 2){
            //check danger logic
            for (int i = player.countFigures() - 1; i > -1; i--) {
                candidate = player.getFigureByPosition(i);
                if (candidate.isActive() && candidate.isPlay()) {
                    int need =  candidate.getPosition() + dice.getValue();
                    if (need == map.getEnd()) { //finish
                    	figure = candidate;
                        figureLogic(dice.getValue());
                        return;
                    } else if (need <= map.getEnd()) {
                        if (candidate.isFreez()) {
                            if (dice.isSix()) {
                            	figure = candidate;
                                figureLogic(dice.getValue());
                                return;
                            }
                        } else {
                            if (candidate.getPosition() == map.getStart()) {
                            	figure = candidate;
                                figureLogic(dice.getValue());
                                return;
                            } else {
                                if (checkDanger(candidate)) {
                                	figure = candidate;
                                    figureLogic(dice.getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // The lowest-danger candidate is played with its danger cleared; when none was kept,
            // getFigure is played.
            if (figure != null) {
                figure.setDanger(0);
                figureLogic(dice.getValue());
            } else {
                figure = player.getFigure();
                figureLogic(dice.getValue());
            }
        } else {
            figure = player.getFigure();
            figureLogic(dice.getValue());
        }
    }

    /**
    * Method checking figure danger position
    * @param me
    * @return true/false
    */
    private boolean checkDanger(Figure me) {
        // Scores moving me by the roll against every active figure in play. When the landing spot
        // equals an opponent's position, it returns true at once. Own figures are skipped
        // otherwise.
        int behind;
        int danger = 0;
        for (MapperPlayer p : players) {
            for (Figure t : p.getFigures()) {
                if (t.isActive() && t.isPlay()) {
                    int need =  me.getPosition() + dice.getValue() - t.getPosition();
                    if (need == 0) {
                        if (p.getId() != player.getId()) {
                            return true;
                        }
                    } else {
                        if (p.getId() == player.getId()) {
                            continue;
                        }
                        // need is added when the opponent is now 1 to 5 ahead of me, and again
                        // when it is 1 to 5 behind the landing spot. For example, me at 10 with a
                        // roll of 3 and an opponent at 12: need is 1 and behind is -2, so danger
                        // becomes 2.
                        behind = me.getPosition() - t.getPosition();
                        if (behind < 0 && behind > -6) {
                            danger += need;
                        }
                        if (need > 0 && need < 6) {
                            danger += need;
                        }
                    }
                }
            }
        }
        // The candidate replaces the stored figure only when the stored danger is strictly
        // greater. The method then returns false, so the caller keeps scanning.
        if (figure != null) {
            if (figure.getDanger() > danger) {
                figure.setDanger(0);
                me.setDanger(danger);
                figure = me;
            }
        } else {
            me.setDanger(danger);
            figure = me;
        }
        return false;
    }

    /**
    * Method executed figure logic
    * @param value is the integer that was rolled
    */
    private void figureLogic(int value) {
        // With no figure, the dice is reset and the turn passes.
        if (figure == null) {
            dice.reset();
            Toast.makeText(context.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            handler.postDelayed(nextRunnable , PLAYER_DELAY);
        } else {
            // A frozen figure thaws only on a six, and that same six is then used to move it.
            if (figure.isFreez()) {
                if (value != MapDice.SIX) {
                    handler.postDelayed(nextRunnable , PLAYER_DELAY);
                    return;
                } else {
                	figure.setFreez(false);
                }
            }
            if (figure.isPlay()) {
                // An overshoot is refused. For example, with the end at 40, a figure at 37 and a
                // roll of 5, the human is told "You need 3". A non-six passes the turn; a six
                // allows another roll, which a computer player takes at once.
                if (figure.getPosition() + value > map.getEnd()) {
                    int need = map.getEnd() - figure.getPosition();
                    if (player.isHuman()) {
                        Toast.makeText(context.getApplicationContext(), "You need " + need, Toast.LENGTH_SHORT).show();
                    }
                    if (value != MapDice.SIX) {
                        handler.postDelayed(nextRunnable , PLAYER_DELAY);
                    } else {
                        dice.setRolling(false);
                        if (player.isAI()) {
                            dice.aiRoll();
                        }
                    }
                } else {
                    figure.setMove(value);
                    if (figure.isMove()) {
                        moveIt();
                    }
                }
            } else if (figure.isActive()) {
                // A figure not yet in play needs a six to enter. Without one, the player may roll
                // again while canRoll allows it; otherwise the turn passes.
                if (value == MapDice.SIX) {
                    if (player.isHuman()) {
                        Toast.makeText(context.getApplicationContext(), "You started...", Toast.LENGTH_SHORT).show();
                    }
                    startFigure();
                    if (player.isAI()) {
                        dice.aiRoll();
                    }
                } else {
                    if (player.canRoll()) {
                        dice.setRolling(false);
                        if (player.isAI()) {
                            dice.aiRoll();
                        }
                    } else {
                        if (player.isHuman()) {
                            Toast.makeText(context.getApplicationContext(), "You need 6 to start", Toast.LENGTH_SHORT).show();
                        }
                        handler.postDelayed(nextRunnable , PLAYER_DELAY);
                    }
                }
            } else {
                handler.postDelayed(nextRunnable , PLAYER_DELAY);
                Toast.makeText(context.getApplicationContext(), "No active figures", Toast.LENGTH_SHORT).show();
            }
        }
    }

   /*
   * Method returns a random color
   */
    private int getRandomColor() {
    	// Builds "#" followed by three two-digit decimal numbers from 0 to 98, read as hex. For
    	// example, 5, 42 and 7 give "#054207", so each channel only uses the digits 0 to 9. Any
    	// parse failure yields red.
    	Random random = new Random();
    	StringBuilder b = new StringBuilder("#");
    	int red = random.nextInt(99);
    	int green = random.nextInt(99);
    	int blue = random.nextInt(99);
    	
    	if (red < 10) b.append("0");
    	b.append(red);
    	if (green < 10) b.append("0");
    	b.append(green);
    	if (blue < 10) b.append("0");
    	b.append(blue);
    	int c;
    	try {
    		c = Color.parseColor(b.toString());
    	} catch(Exception e) {
    		c = Color.RED;
    	}
    	return c;
    }
   
    /**
    * Method start figure on lose path
    */
    private void startFigure() {
        // Puts the figure on the start block facing forward and allows the extra roll the six
        // earned.
        figure.setPlay(true);
        figure.setPosition(map.getStart());
        figure.setDirection(Figure.DIRECTION_FORWARD);
        figure.setParams(map.getStartBlock());
        // Clearing the rolling flag lets the player roll again after the starting six.
        dice.setRolling(false);

        sound.play(startSoundId);
    }

    @Override
    public void onPause() {
        // Pauses sound and the turn timer along with the engine.
        super.onPause();
        sound.pause();
        playTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sound.resume();
        // Continues an interrupted move. Otherwise the current turn's roll starts over through
        // rollAgain, which restarts the timer for the human.
        if (movePause) {
            movePause = false;
            moveIt();
        } else {
            rollAgain();
        }
    }

    @Override
    public void onSave(Bundle save) {
        // Only currentPlayer is stored here; onRestore does not read it back.
        save.putInt("currentPlayer", currentPlayer);
        super.onSave(save);
    }

    @Override
    public void onRestore(Bundle saved) {
        super.onRestore(saved);
    }

    private int getBoosterDrawableId(int type) {
        // Unknown types return 0. Resources.getDrawable rejects 0 by throwing, and onCreate's
        // catch then logs it and skips every later drawable.
        switch (type) {
            case Booster.DICE:
                return R.drawable.dice;
            case Booster.FREEZ:
                return R.drawable.snowflake;
            case Booster.HOLE:
                return R.drawable.hole;
            case Booster.FORWARD:
                return R.drawable.forward;
        }
        return 0;
    }
}
