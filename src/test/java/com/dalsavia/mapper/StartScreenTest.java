/*
 * Walks from the home screen through the level grid to a level's start screen and checks how picks
 * there carry into the game. Each booster slot opens a BoosterFragment, and a pick in one slot
 * lowers the counts the next slot shows. When a booster has no copies left, the test expects a
 * toast and a move to the shop instead of a pick. The figure pick is checked on screen, in the
 * Intent that starts GameActivity, and again on a fresh start screen for another level.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalsavia.mapper.Screens.click;
import static com.dalsavia.mapper.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: a level opens the start screen; the booster slots list the boosters less those picked,
 * a pick fills its slot, none left sends to the shop; the figure picked shows and is kept; start
 * opens the game with level, figure and boosters.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Held in a field so open and image act on the current start screen; it is replaced at the end
     * by the screen for level 102.
     */
    private StartActivity start;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void startScreenTakesBoostersAndFigureToTheGame() {
        MainActivity home = Screens.home();
        click(home.findViewById(R.id.group_one), R.id.play);
        LevelActivity levels = Screens.next(LevelActivity.class);
        Screens.tap((RecyclerView) levels.findViewById(R.id.level_grid), 0);
        start = Screens.next(StartActivity.class);
        // Position 0 of the level grid is level 101, shown as "Level: 1" and later passed on as
        // the level extra.
        assertEquals("Level: 1", text(start.getWindow().getDecorView(), R.id.level_start_name));

        RecyclerView boosters = open(R.id.booster_one, "BoosterFragment", R.id.boosters_grid);
        assertEquals("2", count(boosters, 0));
        Screens.tap(boosters, 0);
        assertEquals(R.drawable.dice3droll, image(R.id.booster_one));

        // The same booster was picked in slot one, so row 0 now shows 1 instead of 2, while row 2
        // still shows 2.
        boosters = open(R.id.booster_two, "BoosterFragment", R.id.boosters_grid);
        assertEquals("1", count(boosters, 0));
        assertEquals("2", count(boosters, 2));
        Screens.tap(boosters, 0);

        boosters = open(R.id.booster_three, "BoosterFragment", R.id.boosters_grid);
        assertEquals("0", count(boosters, 0));
        // At 0 copies the pick is refused: a toast appears and BoostersActivity is started. Slot
        // two's earlier pick keeps its image.
        Screens.tap(boosters, 0);
        assertEquals("There is no more this boosters. You can buy them...", ShadowToast.getTextOfLatestToast());
        assertEquals(BoostersActivity.class.getName(),
                shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.dice3droll, image(R.id.booster_two));

        Screens.tap(open(R.id.figure_select, "FigureFragment", R.id.figures_grid), 1);
        assertEquals(R.drawable.player_blue, image(R.id.figure_select));
        // After a figure is picked its fragment is gone, so choosing a figure also closes the
        // picker.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("FigureFragment"));

        click(start.getWindow().getDecorView(), R.id.start_level);
        Intent game = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(101, game.getIntExtra("level", 0));
        assertEquals(R.drawable.player_blue, game.getIntExtra("figure", 0));
        // After two picks and one refusal, the boosters extra is the three-entry array {1, 1, 0}.
        assertArrayEquals(new int[]{1, 1, 0}, game.getIntArrayExtra("boosters"));

        // A new start screen for level 102 still shows the blue figure, so the choice is kept
        // beyond the screen it was made on.
        start = Screens.start(StartActivity.class, new Intent(home, StartActivity.class).putExtra("level", 102));
        assertEquals(R.drawable.player_blue, image(R.id.figure_select));
    }

    /**
     * Clicks the slot view and fetches the DialogFragment it added under tag. If none is found,
     * dialog is null and the next line throws a NullPointerException.
     */
    private RecyclerView open(int view, String tag, int grid) {
        click(start.getWindow().getDecorView(), view);
        DialogFragment dialog = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView().findViewById(grid);
    }

    private static String count(RecyclerView list, int position) {
        return text(Screens.row(list, position), R.id.booster_count);
    }

    /**
     * Returns the resource id the slot's drawable was created from, read through Robolectric's
     * shadow, so it can be compared with R.drawable values.
     */
    private int image(int id) {
        return shadowOf(((ImageView) start.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
