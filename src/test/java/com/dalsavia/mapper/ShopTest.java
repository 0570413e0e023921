/*
 * Drives the booster shop end to end under Robolectric, with each step building on the coins and
 * counts the one before left behind. The setup writes the player and booster counts through
 * ModController and BoosterController and opens the shop from a level 101 start screen. The test
 * then buys a booster, is refused one it cannot afford, earns a coin from the ad and buys a
 * booster whose count is 0. After each purchase it checks both the screen text and the row read
 * back through the same controller, so what is shown and what is saved must agree.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsavia.mapper.active.controller.BoosterController;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;
import com.dalsavia.mapper.active.model.PlayerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalsavia.mapper.Screens.click;
import static com.dalsavia.mapper.Screens.text;
import static org.junit.Assert.assertEquals;

/**
 * Job 4: the booster shop shows coins and boosters; yes in the dialog buys a booster for its
 * price (both saved), a used-up one too; too few coins only tells so; a watched ad earns a saved
 * coin.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() throws Exception {
        // The coin and count values asserted below assume the state this reset leaves, so it must
        // run before every test.
        AppState.reset();
    }

    @Test
    public void shopSellsBoostersForCoinsAndAnAdEarnsOne() {
        MainActivity home = Screens.home();
        ModController controller = new ModController(home, new PlayerModel());
        PlayerModel player = player(controller);
        // minusCoins only changes the model in memory; update with a null selection writes it back
        // under the model's own id. The shop later shows 5, so the stored player started with 10.
        player.minusCoins(5);
        controller.update(player, null);
        // This runs before the shop opens, so the shop reads the lowered counts. The row at
        // position 2 (id 1) is the one later seen at 0.
        new BoosterController(home).decrement(new String[]{"2", "1"});

        // The shop is reached the way a player reaches it, from a start screen, and Screens.next
        // picks up the activity that click started.
        StartActivity start = Screens.start(StartActivity.class,
                new Intent(home, StartActivity.class).putExtra("level", 101));
        click(start.getWindow().getDecorView(), R.id.buy_boosters);
        BoostersActivity shop = Screens.next(BoostersActivity.class);
        View screen = shop.getWindow().getDecorView();
        assertEquals("5", text(screen, R.id.player_coins));
        RecyclerView list = shop.findViewById(R.id.boosters_list);
        // Position 0 holds the booster saved under id 3, as the read at the end of the first
        // purchase shows.
        View hole = Screens.row(list, 0);
        assertEquals("2", text(hole, R.id.booster_count));
        assertEquals(View.VISIBLE, hole.findViewById(R.id.booster_buy).getVisibility());

        // Tapping a row opens the confirm dialog, and the purchase only happens when its positive
        // button is clicked.
        Screens.tap(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.approve_positive);
        // Coins go from 5 to 1, so this booster costs 4, and its count goes from 2 to 3.
        assertEquals("1", text(screen, R.id.player_coins));
        assertEquals("3", text(Screens.row(list, 0), R.id.booster_count));
        assertEquals(1, player(controller).getCoins());
        BoosterModel saved = (BoosterModel) controller.read(new BoosterModel(), "id=?", new String[]{"3"});
        assertEquals(3, saved.getAmount());

        // With only 1 coin left, the tap shows a toast and opens no dialog, so the latest dialog
        // is still the one from the first purchase.
        Screens.tap(list, 2);
        assertEquals("You have no enough coins for this booster...", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // The ad button lives in the CoinFragment that get_coin adds; clicking it raises the coins
        // from 1 to 2, on screen and in the stored player.
        click(screen, R.id.get_coin);
        CoinFragment coin = (CoinFragment) shop.getSupportFragmentManager().findFragmentByTag(CoinFragment.TAG);
        click(coin.getView(), R.id.view_ad);
        assertEquals("2", text(screen, R.id.player_coins));
        assertEquals(2, player(controller).getCoins());

        // A booster with count 0 can still be bought: 2 coins buy it, coins drop to 0, and the
        // saved amount for id 1 becomes 1.
        assertEquals("0", text(Screens.row(list, 2), R.id.booster_count));
        Screens.tap(list, 2);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.approve_positive);
        assertEquals("0", text(screen, R.id.player_coins));
        assertEquals(0, player(controller).getCoins());
        saved = (BoosterModel) controller.read(new BoosterModel(), "id=?", new String[]{"1"});
        assertEquals(1, saved.getAmount());
    }

    /**
     * Reads player id 1 back from the database on every call, so the assertions check saved coins
     * rather than the in-memory PlayerModel.
     */
    private static PlayerModel player(ModController controller) {
        return (PlayerModel) controller.read(new PlayerModel(), "id=?", new String[]{"1"});
    }
}
