/*
 * Builds FlatMap boards for a level and checks what generate reads. A 1000 by 1300 map gives a
 * cell size of 100, so pixel positions map to cells. The tests cover start and end ids, every
 * block between them, booster blocks, and a renamed block surviving a second generate. They also
 * cover the error for a level with no map and the id-type-name format Tile.parse reads.
 */
package com.dalsavia.mapper.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.MapNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * FlatMap built from assets/map/map101.json (10 x 13 cells of 100 px), and Tile.parse.
 */
@RunWith(RobolectricTestRunner.class)
public class FlatMapTest {

    /**
     * Adds 17 drawables before generate, with a width and height that give 100 px cells across 10
     * columns and 13 rows.
     */
    private FlatMap map(int level) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlatMap map = new FlatMap(activity, level);
        for (int i = 0; i < 17; i++) {
            map.addDrawable(new ColorDrawable(i));
        }
        map.width = 1000;
        map.height = 1300;
        return map;
    }

    @Test
    public void generateReadsTheBoard() throws Exception {
        FlatMap map = map(101);
        map.generate();
        assertEquals(10, map.getStart());
        assertEquals(47, map.getEnd());
        assertEquals(10, map.getStartBlock().getId());
        assertEquals(100f, map.getDim(), 0f);
        // Every id from start (10) to end (47) has a block, and 48 has none.
        for (int id = map.getStart(); id <= map.getEnd(); id++) {
            assertNotNull("block " + id, map.getBlockById(id));
        }
        assertNull(map.getBlockById(48));

        // Block 47 is row 1, column 3; 45 and 44 sit side by side in row 3.
        assertEquals(47, map.getBlockByPosition(350, 150).getId());
        // x = 400 lies on the edge between 45 and 44 and matches neither, while 401 already falls
        // in 44.
        assertNull(map.getBlockByPosition(400, 350));
        assertEquals(44, map.getBlockByPosition(401, 350).getId());

        // Thirteen booster blocks are found, and none of them is named "N".
        assertEquals(13, map.getMapBoosters().size());
        for (Block block : map.getMapBoosters()) {
            assertNotEquals("N", block.getName());
        }
    }

    @Test
    public void updatedNameSurvivesRegenerate() throws Exception {
        FlatMap map = map(101);
        map.generate();
        Block before = map.getBlockById(20);
        // Renaming block 20 to "H" survives generate: the block object is new, but it keeps the
        // name, has a src and now counts as a booster, giving 14.
        map.updateBlock(before, "H");
        map.generate();
        Block after = map.getBlockById(20);
        assertNotSame(before, after);
        assertEquals("H", after.getName());
        assertNotNull(after.getSrc());
        assertEquals(14, map.getMapBoosters().size());
    }

    @Test(expected = MapNotFoundException.class)
    public void missingLevelThrows() throws Exception {
        // For level 999, generate throws MapNotFoundException.
        map(999).generate();
    }

    @Test
    public void tileParsesIdTypeAndName() {
        // "43-8-E" parses to id 43, type 8 and an end tile, and "10-9-S" to a start tile. A bare
        // "0" gives zeros, a null name and neither flag.
        Tile end = new Tile();
        end.parse("43-8-E");
        Tile start = new Tile();
        start.parse("10-9-S");
        Tile empty = new Tile();
        empty.parse("0");
        assertEquals(Arrays.asList(43, 8, "E", true, false),
                Arrays.asList(end.getId(), end.getType(), end.getName(), end.isEnd(), end.isStart()));
        assertEquals(Arrays.asList(10, 9, "S", false, true),
                Arrays.asList(start.getId(), start.getType(), start.getName(), start.isEnd(), start.isStart()));
        assertEquals(Arrays.asList(0, 0, null, false, false),
                Arrays.asList(empty.getId(), empty.getType(), empty.getName(), empty.isEnd(), empty.isStart()));
    }
}
