/*
 * Checks ModController against a live database for the World, Level, BoosterModel and PlayerModel
 * tables. A null selection makes read, update, delete and hasItem act on the model's own id, or on
 * the single argument given. readAll returns rows by id descending unless an order column is
 * given. A second import from the home screen leaves each table with one row per id. The model
 * passed to each call picks the table: the controller built with a World also reads Levels,
 * boosters and players.
 */
package com.dalsavia.mapper.active;

import android.app.Application;
import android.os.Looper;

import com.dalsavia.mapper.AppState;
import com.dalsavia.mapper.MainActivity;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.Model;
import com.dalsavia.mapper.active.model.PlayerModel;
import com.dalsavia.mapper.active.model.World;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ModController: a null selection means the model's own id (read, update, delete, hasItem),
 * readAll's default order, and the home screen's import as an upsert.
 */
@RunWith(RobolectricTestRunner.class)
public class ModControllerTest {

    private Application app;
    private ModController controller;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The World given here does not limit the controller; the last test reads every model type
        // through it.
        controller = new ModController(app, new World());
    }

    @Test
    public void nullSelectionMeansTheModelsId() throws Exception {
        // Two rows, each with two levels, so numLevels reads back as 2.
        controller.create(world(10, "One"));
        controller.create(world(20, "Two"));

        World one = (World) controller.read(new World(10), null, null);
        assertEquals("One", one.getName());
        assertEquals(2, one.getNumLevels());
        // A missing id yields a model left at defaults (id 0, null name) rather than null, so
        // callers must test the id.
        World missing = (World) controller.read(new World(99), null, null);
        assertEquals(0, missing.getId());
        assertNull(missing.getName());

        // With a null selection, the single argument is matched against the id column.
        assertTrue(controller.hasItem(new World(), null, new String[]{"20"}));
        assertFalse(controller.hasItem(new World(), null, new String[]{"99"}));

        one.incrementProgress();
        // update and delete return the number of rows changed: 1 for an existing id, 0 for a
        // missing one.
        assertEquals(1, controller.update(one, null));
        assertEquals(0, controller.update(new World(99), null));
        assertEquals(1, ((World) controller.read(new World(10), null, null)).getProgress());
        // Only the world with id 10 was updated; world 20 keeps progress 0.
        assertEquals(0, ((World) controller.read(new World(20), null, null)).getProgress());

        assertEquals(1, controller.delete(new World(10), null, null));
        assertFalse(controller.hasItem(new World(), null, new String[]{"10"}));
        assertTrue(controller.hasItem(new World(), null, new String[]{"20"}));
    }

    @Test
    public void readAllOrdersByIdDescendingUnlessTold() throws Exception {
        // Inserted out of id order, so the results below come from sorting and not from insertion
        // order.
        controller.create(world(20, "Two"));
        controller.create(world(30, "Three"));
        controller.create(world(10, "One"));

        assertEquals("[30, 20, 10]", ids(controller.readAll(new World(), null, null, null)));
        assertEquals("[10, 20, 30]", ids(controller.readAll(new World(), null, null, "id")));
        // A custom selection with no order still returns matching rows, and a selection with no
        // match gives an empty list, not null.
        assertEquals("[20]", ids(controller.readAll(new World(), "name=?", new String[]{"Two"}, null)));
        assertEquals("[]", ids(controller.readAll(new World(), "id=?", new String[]{"99"}, null)));
    }

    @Test
    public void importRunTwiceDoesNotDuplicateRows() {
        startHome();
        // Clearing the installed version makes the next launch import again, and resetting the
        // toast record ties the "Installed" check to the second run only.
        AppData.getInstance(app).setInstalled(0);
        ShadowToast.reset();
        startHome();
        assertTrue(ShadowToast.showedToast("Installed"));

        // After two imports, each table holds each id once, so the import overwrites rows rather
        // than adding them.
        assertEquals("[10, 20, 30, 40]", ids(controller.readAll(new World(), null, null, "id")));
        assertEquals("[101, 102, 201, 202, 301, 302, 401, 402]", ids(controller.readAll(new Level(), null, null, "id")));
        assertEquals("[1, 2, 3]", ids(controller.readAll(new BoosterModel(), null, null, "id")));
        assertEquals("[1]", ids(controller.readAll(new PlayerModel(), null, null, "id")));
    }

    private void startHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work the activity posted to the main looper, so the import has finished before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static World world(int id, String name) throws Exception {
        World world = new World();
        // Builds the World through its JSON reader, the same path the import uses, with a
        // two-entry levels array.
        world.read(new JSONObject().put("id", id).put("name", name).put("levels", new JSONArray("[1, 2]")));
        return world;
    }

    /**
     * Turns models into their ids in list order, so "[30, 20, 10]" checks both content and order.
     */
    private static String ids(ArrayList<?> models) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object model : models) {
            ids.add(((Model) model).getId());
        }
        return ids.toString();
    }
}
