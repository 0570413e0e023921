/*
 * Drives a real GameActivity under Robolectric and checks the engine's rules. The test sets dice
 * values directly, calls the engine's roll, render and touch hooks, and then advances the main
 * looper's clock so walks and timers run. Every test first calls start, which builds the activity
 * and reads the engine's private dice, map and player list through the reflective field helper.
 * alone and place then rearrange figures so that a case can be reached in a few rolls. The roll
 * helper reports a repeat turn by finding the dice reset to zero.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.mat.BlockHolder;
import com.dalsavia.mapper.mat.Booster;
import com.dalsavia.mapper.mat.Figure;
import com.dalsavia.mapper.mat.FlatMap;
import com.dalsavia.mapper.mat.Game;
import com.dalsavia.mapper.mat.MapDice;
import com.dalsavia.mapper.mat.MapperPlayer;
import com.dalsavia.mat.GameView;
import com.dalsavia.mat.graphic.Body;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dalsavia.mapper.GameActivityTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game's rules on level 101 in a running GameActivity: entering on a six, moves, tiles, shared
 * and full blocks, the exact finish and the end screen, boosters, computer turns, the turn timer,
 * pause, back and the state saved on pause. Dice values are set by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Set by start and shared by every test and helper: human is entry 0 of the copied player
     * list, and mine is that player's first figure.
     */
    private ActivityController<GameActivity> controller;
    private GameView view;
    private Game game;
    private MapDice dice;
    private FlatMap map;
    private List<MapperPlayer> players;
    private MapperPlayer human;
    private Figure mine;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // ScoreHud.sort runs through AsyncTask; run it in place so the order is settled.
        AsyncTask.setDefaultExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // AsyncTask's default executor is static, so the serial executor is put back here;
        // otherwise the inline one set in setUp would carry into other test classes.
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        // view is still null when a test never reached start.
        if (view != null) view.pause();
    }

    @Test
    public void figuresEnterOnlyOnASixAndMoveBlockByBlock() throws Exception {
        start();
        // A five cannot bring a figure in, but it is only the first of the human's three tries, so
        // the turn stays with the human.
        roll(5);
        assertEquals(0, human.countPlayFigures());
        // The dice is set before onRoll is called, as in every roll here; on a six the player
        // waits for a figure to be picked instead of moving.
        dice.setValue(6);
        game.onRoll(6);
        assertTrue(human.isWait());
        // One frame is drawn onto a 400x600 bitmap before the touch, because touch aims at mine's
        // drawn position and size.
        game.onRender(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        touch(mine);
        idle(200);
        assertTrue(mine.isPlay());
        assertEquals(map.getStart(), mine.getPosition());
        assertFalse(human.isWait());

        // The start block is 10 (13 minus 3 steps). Straight after onRoll the figure has made one
        // step, to 11; after 1000 ms it stands on 13 with 3 steps, and its x equals that block's.
        dice.setValue(3);
        game.onRoll(3);
        assertEquals("one block, then the next after its hop", 11, mine.getPosition());
        assertEquals(1, mine.getSteps());
        idle(1000);
        assertEquals(13, mine.getPosition());
        assertEquals(3, mine.getSteps());
        assertEquals(map.getBlockById(13).posX, mine.posX, 0.01);
    }

    @Test
    public void tilesAct() throws Exception {
        start();
        // With only this figure and no other active player, the rolls below form one walk:
        // 10+5=15, 15+4=19, frozen on 19 for a five, 19+6=25, 25+5=30 where it turns, back 5 to
        // 25, then 25+6+6+2=39, which sends it home.
        alone(10);
        assertTrue("D rolls again", roll(5));
        assertEquals(15, mine.getPosition());
        assertFalse("I freezes and the turn passes", roll(4));
        assertTrue(mine.isFreez());
        assertFalse(roll(5));
        assertEquals(19, mine.getPosition());
        assertTrue("a six thaws it, moves it and rolls again", roll(6));
        assertFalse(mine.isFreez());
        assertEquals(25, mine.getPosition());
        assertFalse(roll(5));
        assertEquals("B turns back", Figure.DIRECTION_BACKWARD, mine.getDirection());
        roll(5);
        assertEquals(25, mine.getPosition());
        assertEquals("F turns forward", Figure.DIRECTION_FORWARD, mine.getDirection());
        roll(6);
        roll(6);
        assertTrue("H sends back to start and rolls again", roll(2));
        assertEquals(map.getStart(), mine.getPosition());
        assertEquals(0, mine.getSteps());
        assertEquals(map.getStartBlock().posX, mine.posX, 0.01);
    }

    @Test
    public void landingOnAFigureSharesItsBlockAndAFullBlockSendsItBack() throws Exception {
        start();
        alone(10);
        Figure other = players.get(1).getFigures().get(0);
        place(other, 14);
        assertFalse(roll(4));
        assertNotNull(mine.getHolder());
        assertSame(mine.getHolder(), other.getHolder());

        // A holder of size four on block 18. For i from 1 to 4 the loop picks figures 1, 2 and 3
        // of the second player and figure 0 of the third, leaving other (figure 0 of the second
        // player) on 14.
        BlockHolder full = new BlockHolder(1);
        for (int i = 1; i < 5; i++) {
            Figure f = players.get(1 + i / 4).getFigures().get(i % 4);
            place(f, 18);
            full.addFigure(f);
            f.setHolder(full);
        }
        // mine, sharing 14 with other, rolls four onto the full block 18; it is sent back out of
        // play to position 0 and leaves the holder it shared.
        assertTrue("sent back, the player rolls again", roll(4));
        // roll is the player's private try counter, read by reflection; 0 means three fresh tries.
        assertEquals("the mover's player gets its three tries anew", 0, (int) field(human, "roll"));
        assertNull(other.getHolder());
        assertFalse(mine.isPlay());
        assertEquals(0, mine.getPosition());
    }

    @Test
    public void aRollPastTheEndNeedsTheExactValueAndTheLastFigureHomeEndsTheLevel() throws Exception {
        start();
        alone(44);
        // Steps decide the finish here: the other three figures get 37 steps and mine gets 34, so
        // mine needs exactly 3 more, and a five is refused with a toast.
        mine.setSteps(34);
        for (int i = 1; i < 4; i++) {
            human.getFigures().get(i).setSteps(37);
        }
        // The second player's figure gets 200 steps, which puts that player ahead and leaves the
        // human in position 2.
        players.get(1).getFigures().get(0).setSteps(200);
        assertFalse(roll(5));
        assertEquals("You need 3", ShadowToast.getTextOfLatestToast());
        assertEquals(44, mine.getPosition());

        // The exact three brings the last figure home. 148 matches four figures at 37 steps each,
        // and 74 is 148 as a share of 200.
        roll(3);
        Intent end = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(101, end.getIntExtra("level", 0));
        assertEquals(148, end.getIntExtra("points", 0));
        assertEquals(74, end.getIntExtra("procent", 0));
        assertEquals(2, end.getIntExtra("position", 0));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void boostersActAndAreTakenOffTheStore() throws Exception {
        // Launching the home screen first imports the game data on a first start, so the booster
        // amounts read below exist.
        Robolectric.buildActivity(MainActivity.class).setup();
        start(1, 2, 3);
        // An opponent's figure on 12 makes that block occupied, for the refused placement below.
        place(players.get(1).getFigures().get(0), 12);

        touch(booster(2));
        assertTrue(map.isBoosterSet());
        touch(map.getBlockById(12));
        assertEquals("an occupied block is refused", "N", map.getBlockById(12).getName());
        assertEquals(2, amount(2));
        touch(map.getBlockById(13));
        assertEquals("I", map.getBlockById(13).getName());
        assertEquals(1, amount(2));
        assertFalse(map.isBoosterSet());

        touch(booster(3));
        touch(map.getBlockById(14));
        assertEquals("H", map.getBlockById(14).getName());
        assertEquals(1, amount(3));

        // Booster 1 needs no block: it is taken off the store and the HUD at once and acts as a
        // rolled six.
        touch(booster(1));
        assertEquals(1, amount(1));
        // All three boosters have been used, so the HUD's list is empty.
        assertTrue(((List<?>) field(field(game, "boosterHud"), "boosters")).isEmpty());
        assertTrue("the dice booster is a six: pick a figure to enter", human.isWait());
        game.onRender(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        touch(mine);
        idle(200);
        assertTrue(mine.isPlay());
    }

    @Test
    public void threeMissesPassTheTurnAndTheComputerRollsByItself() throws Exception {
        start();
        roll(3);
        roll(2);
        assertSame(human, field(game, "player"));
        roll(1);
        assertEquals("You need 6 to start", ShadowToast.getTextOfLatestToast());
        MapperPlayer computer = players.get(1);
        assertSame(computer, field(game, "player"));
        assertFalse(dice.isActive());

        // The computer's roll is checked only after 800 ms of looper time, a 600 ms real sleep,
        // and a further idle(0) to run whatever came due.
        idle(800);
        Thread.sleep(600);
        idle(0);
        assertTrue(dice.getValue() >= 1 && dice.getValue() <= 6);
        // The computer's try counter reads 1 after its first roll.
        assertEquals(1, (int) field(computer, "roll"));

        // Pausing the activity saves the game; currentPlayer 1 is the computer's index in players.
        controller.pause();
        assertEquals(1, controller.get().getSharedPreferences("game", 0).getInt("currentPlayer", -1));
    }

    @Test
    public void pauseHoldsTheGameAndTheTurnTimerPassesTheTurn() throws Exception {
        start();
        TextView pause = controller.get().findViewById(R.id.pause);
        pause.performClick();
        assertFalse(view.isRunning());
        assertEquals("RESUME", pause.getText().toString());
        // A six rolled while paused leaves the human not waiting for a pick.
        dice.setValue(6);
        game.onRoll(6);
        assertFalse("no roll while paused", human.isWait());
        // Going through the activity's own pause and resume must not restart a game paused with
        // the button.
        controller.pause().resume();
        assertFalse("leaving and coming back keeps the game paused", view.isRunning());
        assertEquals("RESUME", pause.getText().toString());
        pause.performClick();
        assertTrue(view.isRunning());
        assertEquals("PAUSE", pause.getText().toString());

        // A five with no figure in play is a first miss, so the human keeps the turn. 20 s of
        // looper time with no roll then lets the turn timer hand the turn to the computer.
        roll(5);
        assertSame(human, field(game, "player"));
        idle(20000);
        assertSame(players.get(1), field(game, "player"));
    }

    @Test
    public void aMoveCutByAPauseGoesOnOnceOnResume() throws Exception {
        start();
        alone(10);
        dice.setValue(3);
        game.onRoll(3);
        // Paused after the first step, the figure stays on 11 even though 1000 ms pass; on resume
        // it finishes the walk to 13.
        view.pause();
        idle(1000);
        assertEquals(11, mine.getPosition());
        view.resume();
        idle(1000);
        assertEquals(13, mine.getPosition());

        // A pause and resume with no walk pending must not replay the rest of the earlier move.
        view.pause();
        view.resume();
        idle(1000);
        assertEquals("a later resume moves nothing", 13, mine.getPosition());
    }

    @Test
    public void theTurnTimerPassesTheTurnWhenBothFiguresInPlayAreFrozen() throws Exception {
        start();
        roll(6);
        game.onRender(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        touch(mine);
        idle(200);
        Figure second = human.getFigures().get(1);
        // The second figure is put on 12 and both are frozen, so no figure can use the coming
        // five.
        place(second, 12);
        mine.setFreez(true);
        second.setFreez(true);

        // The five still leaves the human waiting to pick a figure, so only the 20 s turn timer
        // moves play on to the computer.
        roll(5);
        assertTrue(human.isWait());
        idle(20000);
        assertSame(players.get(1), field(game, "player"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        start();
        dice.setValue(6);
        game.onRoll(6);
        GameActivity activity = controller.get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative answer keeps the game running, keeps the six that was rolled, and leaves
        // the human still to pick a figure.
        dialog.findViewById(R.id.approve_negative).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(view.isRunning());
        assertEquals("no keeps the roll", 6, dice.getValue());
        assertTrue(human.isWait());

        activity.onBackPressed();
        // The positive answer finishes the activity and stops the game; the pause button then
        // reads RESUME.
        ShadowDialog.getLatestDialog().findViewById(R.id.approve_positive).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(view.isRunning());
        assertEquals("RESUME", ((TextView) activity.findViewById(R.id.pause)).getText().toString());
    }

    /**
     * Builds GameActivity with level 101, the green figure and the given booster types as extras.
     * It takes the GameView as the first child of R.id.game and reads the engine's private fields
     * by reflection; players is a copy of the engine's list.
     */
    private void start(int... boosters) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("level", 101).putExtra("figure", R.drawable.player_green).putExtra("boosters", boosters);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        view = (GameView) ((FrameLayout) controller.get().findViewById(R.id.game)).getChildAt(0);
        game = (Game) view.getEngine();
        // Runs what setup posted to the main looper before the fields are read.
        idle(0);
        dice = field(game, "dice");
        map = field(game, "map");
        players = new ArrayList<>((List<MapperPlayer>) field(game, "players"));
        human = players.get(0);
        mine = human.getFigures().get(0);
    }

    /** Leaves the human one figure, on the given block, and no other active player. */
    private void alone(int block) {
        // Indexes 1 to 3 cover the human's other three figures and the three other players; the
        // human, at index 0, stays active.
        for (int i = 1; i < 4; i++) {
            human.getFigures().get(i).setActive(false);
            players.get(i).setActive(false);
        }
        place(mine, block);
    }

    /**
     * Sets the figure in place without the rules: no tile acts and no holder is joined. Tests that
     * need a holder add it by hand.
     */
    private void place(Figure figure, int block) {
        figure.setPlay(true);
        figure.setPosition(block);
        figure.setParams(map.getBlockById(block));
    }

    /**
     * Rolls v for the current player and lets the figure walk; true when that player rolls again
     * at once (the dice is reset), false when the turn passes. Then lets a passed turn go on.
     */
    private boolean roll(int v) {
        dice.setValue(v);
        game.onRoll(v);
        // Steps the looper 20 ms at a time while mine moves, at most 50 times (1 s), so a long
        // walk ends before the dice is read.
        for (int i = 0; i < 50 && mine.isMove(); i++) {
            idle(20);
        }
        // Read now, before the 1100 ms wait that lets a passed turn go on and could change the
        // dice.
        boolean again = dice.getValue() == 0;
        idle(1100);
        return again;
    }

    /**
     * Finds a booster in the HUD's private list by type; if none matches, an AssertionError fails
     * the test.
     */
    private Booster booster(int type) throws Exception {
        for (Booster booster : (List<Booster>) field(field(game, "boosterHud"), "boosters")) {
            if (booster.getType() == type) return booster;
        }
        throw new AssertionError("no booster " + type);
    }

    /**
     * Reads a booster's stored amount by id from the database through ModController, so the
     * asserts see what the store kept rather than what the HUD shows.
     */
    private int amount(int id) {
        return ((BoosterModel) new ModController(controller.get(), new BoosterModel())
                .read(new BoosterModel(), "id=?", new String[]{String.valueOf(id)})).getAmount();
    }

    /**
     * Sends only an ACTION_UP at the body's centre, worked out from posX/posY plus half of
     * width/height, then runs the looper so the engine's response is done.
     */
    private void touch(Body body) {
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                body.posX + body.width / 2, body.posY + body.height / 2, 0));
        idle(0);
    }

    /**
     * Advances the main looper's clock by millis and runs each task due by then; idle(0) runs only
     * what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
