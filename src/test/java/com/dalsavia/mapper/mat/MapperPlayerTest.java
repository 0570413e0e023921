/*
 * Checks MapperPlayer through a human player with id 10 and four figures laid out for touching, a
 * MapDice it reads, and a listener that records each figure played. The tests cover the three-roll
 * limit, which figure each getter picks as the play, freeze and active flags change, when touches
 * are accepted, and how points sum and order players.
 */
package com.dalsavia.mapper.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.dalsavia.mat.graphic.Body;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * MapperPlayer: canRoll's three tries, the figure choices, touches on the human's figures, points
 * and ordering.
 */
@RunWith(RobolectricTestRunner.class)
public class MapperPlayerTest {

    private MapperPlayer player;
    private List<Figure> f;
    private MapDice dice;
    private final List<Body> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Id 10 is the base of the figure ids checked below, and the tests index four figures.
        player = new MapperPlayer(10, MapperPlayer.TYPE_HUMAN, new ColorDrawable(), 4, 1f);
        f = player.getFigures();
        // Figures sit 100 apart and are 50 square, so a touch at posX + 25, y 25 lands on one
        // figure's centre and clear of its neighbours.
        for (int i = 0; i < f.size(); i++) {
            f.get(i).posX = i * 100;
            f.get(i).width = 50;
            f.get(i).height = 50;
        }
        dice = new MapDice();
        player.setDice(dice);
        // Records, in order, each figure the player reports as played.
        player.setOnPlayListener(played::add);
    }

    private void touch(MapperPlayer p, Figure figure) {
        p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, figure.posX + 25, 25, 0));
    }

    @Test
    public void canRollAllowsThreeTriesThenResets() {
        for (int i = 0; i < 3; i++) {
            assertTrue(player.canRoll());
            player.roll();
        }
        // After three rolls, canRoll answers false once and then true again, so that refusal also
        // resets the count.
        assertFalse(player.canRoll());
        assertTrue(player.canRoll());

        player.roll();
        player.roll();
        // resetRoll clears the count, so two rolls before it and two after still leave a try.
        player.resetRoll();
        player.roll();
        player.roll();
        assertTrue(player.canRoll());
    }

    @Test
    public void figureChoices() {
        // Ids are the player id plus one to four: 10 gives 11 to 14.
        assertEquals(Arrays.asList(11, 12, 13, 14),
                Arrays.asList(f.get(0).getId(), f.get(1).getId(), f.get(2).getId(), f.get(3).getId()));
        // Nothing in play: the last active figure.
        assertSame(f.get(3), player.getFigure());
        assertSame(f.get(3), player.getNextFigure());
        assertNull(player.getPlayFigure());
        assertNull(player.findFigureByPlace(0));

        f.get(1).setPlay(true);
        f.get(1).setPosition(5);
        f.get(1).setFreez(true);
        f.get(2).setPlay(true);
        f.get(2).setPosition(7);
        f.get(3).setActive(false);
        // With figures 1 and 2 in play, 1 frozen and 3 inactive, the expected picks are frozen 1,
        // off-board 0 and unfrozen 2.
        assertSame(f.get(1), player.getFigure());
        assertSame(f.get(0), player.getNextFigure());
        assertSame(f.get(2), player.getPlayFigure());
        assertSame(f.get(1), player.findFigureByPlace(5));
        assertSame(f.get(2), player.findFigureByPlace(7));
        f.get(2).setActive(false);
        // An inactive figure is no longer found by its place, nor returned as the playing one.
        assertNull(player.findFigureByPlace(7));
        assertNull(player.getPlayFigure());
    }

    @Test
    public void touchPlaysOnlyWhileWaitingAndOffBoardOrFrozenOnlyOnSix() {
        Figure out = f.get(0);
        Figure frozen = f.get(1);
        Figure inPlay = f.get(2);
        frozen.setPlay(true);
        frozen.setFreez(true);
        inPlay.setPlay(true);
        dice.setValue(3);

        // wait is still false, so even a figure in play is ignored.
        touch(player, inPlay);
        assertTrue(played.isEmpty());

        player.setWait(true);
        // With a 3 on the dice, the off-board and frozen figures are refused and wait stays set.
        touch(player, out);
        touch(player, frozen);
        assertTrue(played.isEmpty());
        assertTrue(player.isWait());
        touch(player, inPlay);
        assertEquals(Arrays.asList(inPlay), played);
        assertFalse(player.isWait());
        // The play cleared wait, so this second touch adds nothing.
        touch(player, inPlay);
        assertEquals(1, played.size());

        dice.setValue(6);
        // Each accepted touch clears wait, so it is set again before the frozen one.
        player.setWait(true);
        touch(player, out);
        player.setWait(true);
        touch(player, frozen);
        assertEquals(Arrays.asList(inPlay, out, frozen), played);
        assertFalse(player.isWait());

        // The computer's figures take no touches.
        MapperPlayer ai = new MapperPlayer(20, MapperPlayer.TYPE_AI, new ColorDrawable(), 4, 1f);
        ai.getFigures().get(0).width = 50;
        ai.getFigures().get(0).height = 50;
        ai.setDice(dice);
        ai.setOnPlayListener(played::add);
        ai.setWait(true);
        touch(ai, ai.getFigures().get(0));
        assertEquals(3, played.size());
    }

    @Test
    public void pointsSumEveryFigureAndOrderAscending() {
        f.get(0).setSteps(4);
        f.get(3).setSteps(6);
        f.get(3).setActive(false);
        // 4 + 6 = 10: the inactive figure's steps still count.
        assertEquals(10, player.getPoints());

        MapperPlayer other = new MapperPlayer(20, MapperPlayer.TYPE_AI, new ColorDrawable(), 4, 1f);
        other.getFigures().get(1).setSteps(3);
        MapperPlayer none = new MapperPlayer(30, MapperPlayer.TYPE_AI, new ColorDrawable(), 4, 1f);
        List<MapperPlayer> players = new ArrayList<>(Arrays.asList(player, none, other));
        Collections.sort(players);
        // Ascending by points: none 0, other 3, player 10.
        assertEquals(Arrays.asList(none, other, player), players);
        assertTrue(player.compareTo(other) > 0);
    }
}
