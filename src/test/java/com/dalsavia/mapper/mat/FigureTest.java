/*
 * Tests Figure's movement counters, its reset and its drawing. play() changes position and steps
 * together, in the current direction, only while the figure is in play. move() counts a move
 * budget down to 0. Drawing is checked with a Recorder drawable that keeps every bounds it was
 * drawn with. Once a figure has a holder, its draw call lays out every figure in that holder.
 */
package com.dalsavia.mapper.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Figure: play() moves position and steps together only while in play, move() counts down to 0,
 * reset() parks it, and a held figure is drawn by its holder.
 */
@RunWith(RobolectricTestRunner.class)
public class FigureTest {

    /** Records the bounds of every draw. */
    static class Recorder extends ColorDrawable {
        /**
         * The bounds are copied because getBounds may return the drawable's own Rect, which later
         * setBounds calls would change.
         */
        final List<Rect> draws = new ArrayList<>();

        @Override
        public void draw(Canvas canvas) {
            draws.add(new Rect(getBounds()));
        }
    }

    @Test
    public void playMovesPositionAndStepsTogetherOnlyInPlay() {
        Figure figure = new Figure(1, 1f);
        // Not in play, so play() leaves position and steps at 0.
        figure.play();
        assertEquals(0, figure.getPosition());
        assertEquals(0, figure.getSteps());

        figure.setPlay(true);
        figure.play();
        figure.play();
        assertEquals(2, figure.getPosition());
        assertEquals(2, figure.getSteps());
        figure.setDirection(Figure.DIRECTION_BACKWARD);
        // Backward takes one from both counters, so 2 becomes 1 for each.
        figure.play();
        assertEquals(1, figure.getPosition());
        assertEquals(1, figure.getSteps());
    }

    @Test
    public void moveCountsDownAndStopsAtZero() {
        Figure figure = new Figure(1, 1f);
        figure.setMove(2);
        figure.move();
        assertTrue(figure.isMove());
        // The budget goes 2, 1, 0, and the third call stays at 0 instead of going negative.
        figure.move();
        figure.move();
        assertEquals(0, figure.getMove());
        assertFalse(figure.isMove());
    }

    @Test
    public void resetParksTheFigure() {
        Figure figure = new Figure(1, 1f);
        figure.setPlay(true);
        figure.setPosition(12);
        figure.setSteps(9);
        figure.setFreez(true);
        figure.setDirection(Figure.DIRECTION_BACKWARD);
        figure.setHolder(new BlockHolder(1f));
        // The coordinates are set directly on the fields, so reset must overwrite them: it parks
        // the figure at -50, -50.
        figure.posX = 300;
        figure.posY = 400;
        figure.reset();
        assertFalse(figure.isPlay());
        assertEquals(0, figure.getPosition());
        assertEquals(0, figure.getSteps());
        assertFalse(figure.isFreez());
        assertEquals(Figure.DIRECTION_FORWARD, figure.getDirection());
        assertNull(figure.getHolder());
        assertEquals(-50f, figure.posX, 0f);
        assertEquals(-50f, figure.posY, 0f);
    }

    @Test
    public void drawsShrunkByFlatOrThroughItsHolder() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        Recorder own = new Recorder();
        Recorder mate = new Recorder();
        Figure a = new Figure(1, 1f);
        Figure b = new Figure(2, 1f);
        a.setDrawable(own);
        b.setDrawable(mate);
        // Only a gets a size; b is drawn solely through the holder, which is why mate's bounds
        // come from a's cell layout.
        a.width = 100;
        a.height = 100;

        // Flat 0.35 shrinks 100 to 65, centred; a flat set for one frame is then dropped.
        a.setFlat(0f);
        a.draw(canvas);
        a.draw(canvas);
        assertEquals(new Rect(0, 0, 100, 100), own.draws.get(0));
        // The first draw uses the full 100 box and the second the shrunk one: (100 - 65) / 2 =
        // 17.5 gives 17, and 17 + 65 = 82.
        assertEquals(new Rect(17, 17, 82, 82), own.draws.get(1));

        BlockHolder holder = new BlockHolder(1f);
        holder.addFigure(a);
        holder.addFigure(b);
        holder.setParams(a);
        // The holder takes its layout from a through setParams. Once a has the holder, drawing a
        // draws both figures: one more draw for a, and b's only draw.
        a.setHolder(holder);
        a.draw(canvas);
        assertEquals(3, own.draws.size());
        assertEquals(1, mate.draws.size());
        // Two cells of (100 - 3 * 4) / 2 = 44 side by side.
        assertEquals(new Rect(4, 28, 48, 72), own.draws.get(2));
        // b's cell starts at 4 + 44 + 4 = 52, and both cells are centred vertically: (100 - 44) /
        // 2 = 28.
        assertEquals(new Rect(52, 28, 96, 72), mate.draws.get(0));
    }
}
