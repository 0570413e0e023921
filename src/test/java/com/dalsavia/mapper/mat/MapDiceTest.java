/*
 * Tests MapDice's roll cycle. setRoll only marks a roll while the dice is active. update picks a
 * value from 1 to 6, and after a real-time timer the value reaches onRoll through the main looper.
 * The dice then stays rolling, which blocks further rolls until reset. Each test sleeps in real
 * time, because the timer does not follow Robolectric's looper, and then idles the main looper to
 * deliver the result.
 */
package com.dalsavia.mapper.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsavia.mat.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * MapDice: a roll only while active, its value 1..6 handed to onRoll on the main looper after the
 * real-time timer, no second roll while rolling, and reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDiceTest {

    private final MapDice dice = new MapDice();
    private final List<Integer> rolls = new ArrayList<>();
    /**
     * The looper each callback ran on is recorded, so the test can show the result arrives on the
     * main thread.
     */
    private final List<Looper> loopers = new ArrayList<>();

    @Before
    public void setUp() {
        // init runs before the sound manager and listener are set, as the dice requires.
        dice.init();
        dice.setSoundManager(SoundManager.getInstance(RuntimeEnvironment.getApplication()));
        dice.setOnRollListener(value -> {
            rolls.add(value);
            loopers.add(Looper.myLooper());
        });
    }

    /** Waits past the 300 ms roll in real time, then runs what it posted. */
    private void settle() throws InterruptedException {
        // The 600 ms sleep is twice the roll time, leaving room for the timer on a slow machine.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rollsOnlyWhileActive() throws Exception {
        // The dice is not active, so setRoll marks nothing and no value or callback follows.
        dice.setRoll();
        settle();
        assertFalse(dice.isRoll());
        assertFalse(dice.isRolling());
        assertTrue(rolls.isEmpty());
        assertEquals(0, dice.getValue());
    }

    @Test
    public void rollEndsInOnRollOnceUntilReset() throws Exception {
        dice.setActive(true);
        dice.setRoll();
        // A second setRoll before update still leads to only one callback.
        dice.setRoll();
        assertTrue(dice.isRoll());
        // update sets the value at once, before the callback is delivered.
        dice.update();
        assertTrue(dice.getValue() >= 1 && dice.getValue() <= 6);
        Thread.sleep(600);
        // Even after the timer, nothing arrives until the main looper is idled, so the result is
        // posted there and not called from the timer's thread.
        assertTrue(rolls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rolls.size());
        assertSame(Looper.getMainLooper(), loopers.get(0));
        int value = rolls.get(0);
        assertTrue(value >= 1 && value <= 6);
        assertEquals(value, dice.getValue());
        assertFalse(dice.isRoll());
        // After the callback the dice stays rolling, so the next setRoll gives no new callback
        // until reset.
        assertTrue(dice.isRolling());

        dice.setRoll();
        settle();
        assertEquals(1, rolls.size());

        // reset sets the value back to 0 and clears rolling, which lets the next roll deliver a
        // second callback.
        dice.reset();
        assertEquals(0, dice.getValue());
        assertFalse(dice.isRolling());
        dice.setRoll();
        settle();
        assertEquals(2, rolls.size());
    }
}
