/*
 * Tests BlockHolder's bookkeeping for the figures standing on one block. hold mirrors game use by
 * setting a figure in play at position 20 and linking holder and figure both ways. A fresh holder
 * is made for each test. Overflow is read after adding, detaching or emptying, so a false result
 * after three new figures proves the holder was left empty.
 */
package com.dalsavia.mapper.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BlockHolder: a figure is held once, full at four, clear() detaching all or one, and
 * empty() resetting every figure.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockHolderTest {

    private final BlockHolder holder = new BlockHolder(1f);

    /**
     * Links both ways, figure to holder and holder to figure, since clear and empty work from the
     * holder's side.
     */
    private Figure hold(int id) {
        Figure figure = new Figure(id, 1f);
        figure.setPlay(true);
        figure.setPosition(20);
        figure.setHolder(holder);
        holder.addFigure(figure);
        return figure;
    }

    @Test
    public void holdsAFigureOnceAndIsFullAtFour() {
        Figure a = hold(1);
        hold(2);
        hold(3);
        // Adding a figure already held does not count again: three distinct figures are not an
        // overflow, and the fourth is.
        holder.addFigure(a);
        assertFalse(holder.isOverflow());
        hold(4);
        assertTrue(holder.isOverflow());
    }

    @Test
    public void clearDetachesOnlyTheOneUntilTwoAreLeft() {
        Figure a = hold(1);
        Figure b = hold(2);
        Figure c = hold(3);
        // removeHolder on one figure leaves the other two still attached.
        a.removeHolder();
        assertNull(a.getHolder());
        assertSame(holder, b.getHolder());
        assertSame(holder, c.getHolder());

        // With only b and c left, clearing b detaches c as well, and three new figures then fit
        // without overflow.
        holder.clear(b);
        assertNull(b.getHolder());
        assertNull(c.getHolder());
        for (int i = 0; i < 3; i++) {
            hold(10 + i);
        }
        assertFalse(holder.isOverflow());
    }

    @Test
    public void emptyResetsEveryFigure() {
        Figure a = hold(1);
        Figure b = hold(2);
        // Besides detaching, empty takes each figure out of play and back to position 0.
        holder.empty();
        for (Figure f : new Figure[] {a, b}) {
            assertFalse(f.isPlay());
            assertEquals(0, f.getPosition());
            assertNull(f.getHolder());
        }
        for (int i = 0; i < 3; i++) {
            hold(10 + i);
        }
        assertFalse(holder.isOverflow());
    }
}
