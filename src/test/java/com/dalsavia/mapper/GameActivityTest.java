/*
 * Runs the level flow through the app. StartActivity picks the first booster and the second figure
 * by tapping their dialog grids, and the intent it starts is checked and then used to build
 * GameActivity. The engine is taken from the GameView, rendered once into an offscreen bitmap, and
 * sample pixels of the board, dice, timer, player hud, score rows and booster are compared with
 * fixed colours. A touch at the dice centre then rolls it for the first player. Private fields are
 * read with the field helper, which searches up the class chain.
 */
package com.dalsavia.mapper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsavia.mapper.mat.Booster;
import com.dalsavia.mapper.mat.FlatMap;
import com.dalsavia.mapper.mat.Game;
import com.dalsavia.mapper.mat.MapDice;
import com.dalsavia.mapper.mat.MapperPlayer;
import com.dalsavia.mat.GameView;
import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.Body;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The level job through the app: the start screen's picks open GameActivity on level 101, the
 * board and its huds draw, and a touch on the dice rolls it for the human.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty database and no app singletons.
        AppState.reset();
    }

    @Test
    public void startButtonOpensABoardThatDrawsAndRollsOnTouch() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("level", 101)).setup().get();
        start.findViewById(R.id.booster_one).performClick();
        // Tapping grid item 0 once is what yields the boosters extra {1, 0, 0} checked below.
        tapItem(start, "BoosterFragment", R.id.boosters_grid, 0);
        start.findViewById(R.id.figure_select).performClick();
        // Grid item 1 of the figures dialog is the player_blue drawable, as the figure extra
        // confirms.
        tapItem(start, "FigureFragment", R.id.figures_grid, 1);
        start.findViewById(R.id.start_level).performClick();

        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("level", 0));
        assertEquals(R.drawable.player_blue, intent.getIntExtra("figure", 0));
        assertArrayEquals(new int[]{1, 0, 0}, intent.getIntArrayExtra("boosters"));

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // The GameView is the first child of the game frame, and its engine is the Game under
        // test.
        GameView view = (GameView) ((FrameLayout) controller.get().findViewById(R.id.game)).getChildAt(0);
        Game game = (Game) view.getEngine();
        // Runs posted main-thread work before the game's size and fields are read.
        idle();
        // The bitmap has the game's own width and height, so body coordinates map one to one onto
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) field(game, "width"), (int) field(game, "height"), Bitmap.Config.ARGB_8888);
        game.onRender(new Canvas(bitmap));

        FlatMap map = field(game, "map");
        assertPixel(0xFFD7B98E, bitmap, centre(map.getBlockById(12)));    // an N block of the board
        assertPixel(0xFFFF9800, bitmap, centre(map.getBlockById(15)));    // the D icon over its block
        MapDice dice = field(game, "dice");
        // Two pixels in from the dice's top-left corner, the dice face shows white.
        assertPixel(Color.WHITE, bitmap, new float[]{dice.posX + 2, dice.posY + 2});
        // Counts strongly red pixels in the dice box. PlayTimer strokes its arc and digits in red,
        // so more than 20 such pixels shows the timer drew, whatever its exact shape. The loose
        // thresholds also accept anti-aliased near-red pixels.
        int red = 0;
        for (int x = (int) dice.posX; x < dice.posX + dice.width; x++) {
            for (int y = (int) dice.posY; y < dice.posY + dice.height; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) < 90 && Color.blue(p) < 90) red++;
            }
        }
        assertTrue("timer drawn over the dice", red > 20);
        Body hud = field(game, "hud");
        for (int i = 0; i < 4; i++) {
            // x is the left edge of slot i+1 plus 10, e.g. posX 0 and width 50 give 60 for i 0 and
            // 210 for i 3. Each slot is checked for grey at its corner and blue at its centre.
            float x = 10 + (int) (hud.posX + hud.width * (i + 1));
            assertPixel(0xFF9E9E9E, bitmap, new float[]{x + 1, hud.posY + 1});
            assertPixel(0xFF1565C0, bitmap, new float[]{x + hud.width / 2, hud.posY + hud.height / 2});
        }
        List<Rect> rows = field(field(game, "scoreHud"), "miniHuds");
        // Colour expected for each score row in list order, sampled at the centre of a square of
        // the row's height at its left end.
        int[] colours = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFFF9A825};
        for (int i = 0; i < 4; i++) {
            Rect row = rows.get(i);
            assertPixel(0xFFF5F5F5, bitmap, new float[]{row.left + 2, row.top + 2});
            assertPixel(colours[i], bitmap, new float[]{row.left + row.height() / 2f, row.centerY()});
        }
        List<Booster> boosters = field(field(game, "boosterHud"), "boosters");
        assertEquals(1, boosters.size());
        // The bounds are those set by the booster's last draw. The centre shows the icon, and 5
        // pixels up-left, outside the icon, shows the hud background.
        Rect bounds = boosters.get(0).getDrawable().getBounds();
        assertPixel(0xFFFF9800, bitmap, new float[]{bounds.centerX(), bounds.centerY()});
        assertPixel(0xFFF5F5F5, bitmap, new float[]{bounds.left - 5, bounds.top - 5});

        // Only an up event at the dice centre is sent.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                dice.posX + dice.width / 2, dice.posY + dice.height / 2, 0));
        // Waits 600 ms of real time and then runs the main looper, so the roll finishes before its
        // value is read.
        Thread.sleep(600);
        idle();
        assertTrue(dice.getValue() >= 1 && dice.getValue() <= 6);
        List<MapperPlayer> players = field(game, "players");
        // The first player's roll counter is 1 after one touch.
        assertEquals(1, (int) field(players.get(0), "roll"));
        view.pause();
    }

    private static void tapItem(StartActivity activity, String tag, int gridId, int position) {
        // Lets the dialog fragment commit and lay out its grid before it is looked up by tag.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView grid = fragment.getDialog().findViewById(gridId);
        // getChildAt matches the adapter position only while the grid is unscrolled.
        View item = grid.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // A down and then an up 10 ms later at the item's centre form a short tap for the grid's
        // touch handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static float[] centre(Block block) {
        return new float[]{block.posX + block.width / 2, block.posY + block.height / 2};
    }

    private static void assertPixel(int expected, Bitmap bitmap, float[] at) {
        // Comparing hex strings makes a failure show both colours readably. The float point is
        // truncated to a whole pixel.
        assertEquals("pixel at " + at[0] + "," + at[1], Integer.toHexString(expected),
                Integer.toHexString(bitmap.getPixel((int) at[0], (int) at[1])));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up to Object because fields such as width and height may be
        // declared on a parent. The first declaration found wins, so a subclass field hides a
        // parent field of the same name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so a wrong T fails only at the caller's assignment, with
                // ClassCastException.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
