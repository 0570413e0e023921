/*
 * Starts EndActivity under Robolectric with a result for level 101 (120 points, 75 percent,
 * position 2) and recreates it once. It then checks, in this order, the labels, the rows stored
 * through ModController, and that the interstitial opens between 3.9 and 4.1 seconds of idled
 * main-looper time. Last, it taps next, returns home and checks the world cards and the first row
 * of the level list.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.Level;
import com.dalsavia.mapper.active.model.World;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dalsavia.mapper.Screens.click;
import static com.dalsavia.mapper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the end screen saves the level's result, raises its world's progress once, not again
 * when the screen is recreated (home card and level list show it), shows the result, closes on
 * next, and shows the interstitial after four seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {

    @Before
    public void setUp() throws Exception {
        // Without this, singletons left by an earlier test would keep its database, and the
        // progress counts would not start from zero.
        AppState.reset();
    }

    @Test
    public void endScreenSavesTheResultAndShowsTheInterstitial() throws Exception {
        MainActivity home = Screens.home();
        Intent result = new Intent(home, EndActivity.class).putExtra("level", 101)
                .putExtra("points", 120).putExtra("procent", 75).putExtra("position", 2);
        // setup() runs the screen through create, start and resume with the result extras.
        ActivityController<EndActivity> screenController = Robolectric.buildActivity(EndActivity.class, result).setup();
        // A rotation recreates the screen: the level is not counted again.
        EndActivity end = screenController.recreate().get();
        // Runs the work the recreated screen posted to the main looper before the labels are read.
        Screens.idle();
        View screen = end.getWindow().getDecorView();
        assertEquals("Position : 2", text(screen, R.id.end_position));
        assertEquals("Points : 120", text(screen, R.id.end_points));
        assertEquals("Procent : 75", text(screen, R.id.end_procent));

        ModController controller = new ModController(end, new World());
        // Each read looks a row up from a model that carries only its id.
        Level level = (Level) controller.read(new Level(101), null, null);
        assertEquals(120, level.getPoints());
        assertEquals(75, level.getProcent());
        assertEquals(2, level.getPosition());
        // The level row points at world 10. That world at progress 1, with world 20 still at 0,
        // shows the level was counted once despite the recreate.
        assertEquals(10, level.getWorld());
        assertEquals(1, ((World) controller.read(new World(10), null, null)).getProgress());
        assertEquals(0, ((World) controller.read(new World(20), null, null)).getProgress());

        final boolean[] opened = {false};
        // Reflection reaches the activity's private ad. The replacement listener still forwards
        // onAdLoaded to the app's own listener, so the app's load handling runs, and onAdOpened
        // only records that the ad opened.
        InterstitialAd ad = (InterstitialAd) field(end, "mInterstitialAd");
        final AdListener app = (AdListener) field(ad, "adListener");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                app.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                opened[0] = true;
            }
        });
        // 3900 ms and then 200 ms more straddle the four-second mark: not open at 3.9 s, open by
        // 4.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(opened[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(opened[0]);

        click(screen, R.id.next_level);
        assertTrue(end.isFinishing());

        home = Screens.home();
        // The first world card reflects the raised progress, and the second still shows none.
        assertEquals("1/2", text(home.findViewById(R.id.group_one), R.id.progress));
        assertEquals("0/2", text(home.findViewById(R.id.group_two), R.id.progress));
        click(home.findViewById(R.id.group_one), R.id.play);
        LevelActivity levels = Screens.next(LevelActivity.class);
        // The first row of the level grid shows the stored position (visible) and the stored
        // percent with a % sign.
        View row = Screens.row((RecyclerView) levels.findViewById(R.id.level_grid), 0);
        assertEquals("2", text(row, R.id.player_position));
        assertEquals(View.VISIBLE, row.findViewById(R.id.player_position).getVisibility());
        assertEquals("75%", text(row, R.id.player_procent));
    }

    /**
     * Searches only the runtime class, not its superclasses, so the field must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
