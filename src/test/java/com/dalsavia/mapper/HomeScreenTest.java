/*
 * Checks the home and level screens, launched through Screens as the app would launch them.
 * AppState.reset before each test makes the first launch a first start. Cards are found by the ids
 * in CARDS and compared with TITLES in the same order. Clicking a card's play button either starts
 * LevelActivity, taken from the intent the app handed to Android, or shows the SoonFragment
 * dialog.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.dalsavia.mapper.active.adapter.LevelAdapter;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.PlayerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalsavia.mapper.Screens.click;
import static com.dalsavia.mapper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: the first start fills the database from data.json and the home screen shows the
 * four world cards (a later start imports nothing), a card also when made with a style and when
 * its state is restored; the cards open the level list or the "soon" dialog, and the level list
 * shows its world's levels.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * CARDS and TITLES are parallel arrays: index i of one belongs to index i of the other, and
     * the first two cards are the open worlds.
     */
    private static final int[] CARDS = {R.id.group_one, R.id.group_two, R.id.group_three, R.id.group_four};
    private static final String[] TITLES = {"World One", "World Two", "World Three", "World Four"};

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void firstStartImportsOnceAndShowsTheWorldCards() {
        MainActivity home = Screens.home();
        assertTrue(ShadowToast.showedToast("Installed"));
        for (int i = 0; i < CARDS.length; i++) {
            View card = home.findViewById(CARDS[i]);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(TITLES[i], text(card, R.id.title));
            assertEquals("0/2", text(card, R.id.progress));
        }

        // Spends 7 of the 10 starting coins and saves them. A second launch that imported again
        // would put 10 back, so reading 3 shows it did not.
        ModController controller = new ModController(home, new PlayerModel());
        PlayerModel player = (PlayerModel) controller.read(new PlayerModel(), "id=?", new String[]{"1"});
        assertEquals(10, player.getCoins());
        player.minusCoins(7);
        controller.update(player, null);

        // Clears toasts so the next check sees only what the second launch shows.
        ShadowToast.reset();
        Screens.home();
        assertFalse(ShadowToast.showedToast("Installed"));
        player = (PlayerModel) controller.read(new PlayerModel(), "id=?", new String[]{"1"});
        assertEquals(3, player.getCoins());
    }

    @Test
    public void aCardMadeWithAStyleShowsItsTitleAndItsRestoredProgress() {
        // The card is built in code from an attribute set carrying groupTitle and no default style
        // (0); onFinishInflate is called by hand because nothing inflates it.
        GroupView card = new GroupView(Screens.home(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.groupTitle, "World Five").build(), 0);
        card.onFinishInflate();
        assertEquals("World Five", text(card, R.id.title));

        // An id is needed because view state is saved and restored under the view's id. Completed
        // is set to 0 after saving, so only the restore can bring back 1/2.
        card.setId(R.id.group_one);
        card.setLevels(2);
        card.setCompleted(1);
        SparseArray<Parcelable> state = new SparseArray<>();
        card.saveHierarchyState(state);
        card.setCompleted(0);
        card.restoreHierarchyState(state);
        assertEquals("1/2", text(card, R.id.progress));
    }

    @Test
    public void cardsOpenTheirWorldOrTheSoonDialog() {
        MainActivity home = Screens.home();
        // World ids are 10 and 20. Level ids are the world id times 10 plus the 1-based row, so
        // world 10 lists 101 and 102. Each row shows its number, "play", and a hidden position.
        int[] worlds = {10, 20};
        for (int i = 0; i < worlds.length; i++) {
            click(home.findViewById(CARDS[i]), R.id.play);
            LevelActivity levels = Screens.next(LevelActivity.class);
            assertEquals(TITLES[i], text(levels.getWindow().getDecorView(), R.id.level_name));
            RecyclerView grid = levels.findViewById(R.id.level_grid);
            assertEquals(2, grid.getAdapter().getItemCount());
            for (int n = 0; n < 2; n++) {
                View row = Screens.row(grid, n);
                assertEquals(worlds[i] * 10 + n + 1, ((Level) ((LevelAdapter) grid.getAdapter()).getItem(n)).getId());
                assertEquals(String.valueOf(n + 1), text(row, R.id.player_points));
                assertEquals("play", text(row, R.id.player_procent));
                assertEquals(View.GONE, row.findViewById(R.id.player_position).getVisibility());
            }
        }

        // Cards three and four start no activity. The dialog is dismissed, and the looper run,
        // before the next card is clicked.
        for (int i = 2; i < 4; i++) {
            click(home.findViewById(CARDS[i]), R.id.play);
            SoonFragment soon = (SoonFragment) home.getSupportFragmentManager().findFragmentByTag(SoonFragment.TAG);
            assertTrue(soon.getDialog().isShowing());
            assertNull(shadowOf(Screens.app()).getNextStartedActivity());
            soon.dismiss();
            Screens.idle();
        }

        // Created without a world extra, LevelActivity is already finishing after create.
        LevelActivity noWorld = Robolectric.buildActivity(LevelActivity.class,
                new Intent(home, LevelActivity.class)).create().get();
        assertTrue(noWorld.isFinishing());
    }
}
