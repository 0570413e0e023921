/*
 * Tests the models' own rules without a database. World.read builds Level objects from a JSON id
 * list. getContentValues adds timestamp columns depending on the action code, and every code also
 * adds a status column. BoosterModel reads its price and icon from a cursor row, and PlayerModel
 * keeps its coins from going negative.
 */
package com.dalsavia.mapper.active;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.database.Table;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.PlayerModel;
import com.dalsavia.mapper.active.model.World;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The models' rules: World.read and countLevels, content values and their action stamps,
 * BoosterModel's price fallback and icon by type, PlayerModel's coins.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void worldReadsItsLevelsAndCountsThem() throws Exception {
        World world = new World();
        // Each level takes the world's id and its 1-based place in the list: 202 is second, so its
        // num is 2.
        world.read(new JSONObject("{\"id\": 20, \"name\": \"World Two\", \"levels\": [201, 202, 203]}"));
        assertEquals(3, world.countLevels());
        Level second = world.getLevels().get(1);
        assertEquals(202, second.getId());
        assertEquals(20, second.getWorld());
        assertEquals(2, second.getNum());

        // After read, countLevels follows setNumLevels. A World built only from an id counts 0
        // even with numLevels set to 5.
        world.setNumLevels(5);
        assertEquals(5, world.countLevels());
        World fromId = new World(20);
        fromId.setNumLevels(5);
        assertEquals(0, fromId.countLevels());
    }

    @Test
    public void contentValuesStampByAction() {
        Level level = new Level(101, 10);
        // Action 1 stamps created and updated, 2 only updated, 3 only deleted, and 0 none; status
        // is present for every code.
        ContentValues create = level.getContentValues(1);
        assertEquals(101, (int) create.getAsInteger(Table.COLUMN_ID));
        assertEquals(10, (int) create.getAsInteger(Table.COLUMN_WORLD));
        assertStamps(create, true, true, false);
        assertStamps(level.getContentValues(2), false, true, false);
        assertStamps(level.getContentValues(3), false, false, true);
        assertStamps(level.getContentValues(0), false, false, false);

        PlayerModel player = new PlayerModel();
        player.setCoins(4);
        ContentValues values = player.getContentValues(2);
        // PlayerModel leaves the id out of its values, so an update never rewrites the key column.
        assertFalse(values.containsKey(Table.COLUMN_ID));
        assertEquals(4, (int) values.getAsInteger(Table.COLUMN_COINS));
    }

    @Test
    public void boosterPriceFallsBackToTwoAndIconFollowsType() {
        MatrixCursor cursor = new MatrixCursor(Table.BOOSTER.ALL_COLUMNS);
        // The rows differ in the third and fifth columns. The icon follows the third column: 3
        // gives hole, 1 gives dice3droll and 7 gives snowflake. The fifth column holds the price.
        cursor.addRow(new Object[]{3, "Hole", 3, 2, 0, 0, null, null, null});
        cursor.addRow(new Object[]{1, "Dice", 1, 2, 5, 0, null, null, null});
        cursor.addRow(new Object[]{9, "Odd", 7, 2, 5, 0, null, null, null});
        int[] icons = {R.drawable.hole, R.drawable.dice3droll, R.drawable.snowflake};
        int[] prices = {2, 5, 5};
        for (int i = 0; i < icons.length; i++) {
            cursor.moveToPosition(i);
            BoosterModel booster = new BoosterModel();
            booster.read(cursor);
            assertEquals(icons[i], booster.getDrawableId());
            assertEquals(prices[i], booster.getPrice());
            // A fifth column of 0 reads back as price 2 (the first row), and that fallback is also
            // what gets written back for saving.
            assertEquals(prices[i], (int) booster.getContentValues(3).getAsInteger(Table.COLUMN_PRICE));
        }
    }

    @Test
    public void coinsNeverGoBelowZero() {
        PlayerModel player = new PlayerModel();
        player.setCoins(3);
        player.minusCoins(2);
        assertEquals(1, player.getCoins());
        // 3 minus 2 is 1, then 1 minus 5 clamps at 0 instead of going to -4, and plusCoin then
        // adds exactly one.
        player.minusCoins(5);
        assertEquals(0, player.getCoins());
        player.plusCoin();
        assertEquals(1, player.getCoins());
    }

    /**
     * Checks which timestamp columns an action code produced and requires the status column
     * whatever the code.
     */
    private static void assertStamps(ContentValues values, boolean created, boolean updated, boolean deleted) {
        assertEquals(created, values.containsKey(Table.COLUMN_CREATED_AT));
        assertEquals(updated, values.containsKey(Table.COLUMN_UPDATED_AT));
        assertEquals(deleted, values.containsKey(Table.COLUMN_DELETED_AT));
        assertTrue(values.containsKey(Table.COLUMN_STATUS));
    }
}
