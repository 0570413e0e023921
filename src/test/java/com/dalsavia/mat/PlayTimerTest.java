/*
 * Drives a 20-second PlayTimer on Robolectric's main looper, which idle() moves forward, and
 * records each time-up with its looper and every string drawn. The tests expect a restart to begin
 * from full, one time-up only, stop and pause to cancel it, and pause to keep the time left.
 */
package com.dalsavia.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PlayTimer: timeUp once after the time on the main looper, stop() cancels, pause() keeps the time
 * left (drawn as seconds) and start() begins from full.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTimerTest {

    private final PlayTimer timer = new PlayTimer(20000, 1f);
    private final List<Looper> timeUps = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /**
     * Only drawText is recorded, so texts holds just the strings the timer draws.
     */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    };

    @Before
    public void setUp() {
        timer.init();
        timer.width = 60;
        timer.height = 60;
        timer.addOnTimeUpListener(() -> timeUps.add(Looper.myLooper()));
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timeUpComesOnceAfterTheTimeAndStopCancels() {
        timer.start();
        idle(5000);
        // Restarting at 5 s begins anew: nothing fires 19999 ms later, and one call comes at
        // 20000.
        timer.start();
        idle(19999);
        assertEquals(0, timeUps.size());
        idle(1);
        assertEquals(1, timeUps.size());
        assertSame(Looper.getMainLooper(), timeUps.get(0));
        idle(60000);
        assertEquals(1, timeUps.size());
        // Once time is up, draw writes no text.
        timer.draw(canvas);
        assertEquals(0, texts.size());

        timer.start();
        idle(5000);
        timer.stop();
        idle(60000);
        assertEquals(1, timeUps.size());
        timer.draw(canvas);
        assertEquals(0, texts.size());
    }

    @Test
    public void pauseKeepsTimeLeftAndStartBeginsFromFull() {
        timer.start();
        idle(5000);
        timer.pause();
        idle(60000);
        // 20000 - 5000 = 15000 ms left, drawn as "15".
        timer.draw(canvas);
        assertEquals(0, timeUps.size());

        // start after a pause begins from full, drawing "20".
        timer.start();
        timer.draw(canvas);
        idle(20000);
        assertEquals(1, timeUps.size());
        assertEquals(Arrays.asList("15", "20"), texts);
    }
}
