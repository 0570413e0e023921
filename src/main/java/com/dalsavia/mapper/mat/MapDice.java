/*
 * Implements a six-sided die whose rolls are started by setRoll for the user or by aiRoll for the
 * computer. A roll plays a sound and schedules a timer task; when the task fires it posts to a
 * Handler, and the Handler callback sets the final value from 1 to 6 and passes it to the
 * listener. While the roll flag is set, update() picks a new random face each frame so the drawn
 * face keeps changing until the result arrives. init must run before drawing or rolling because it
 * creates the handlers, timer and random source. Faces are looked up by value, so seven bitmaps
 * are needed, with index 0 shown before the first roll.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.dalsavia.mat.PlayTimer;
import com.dalsavia.mat.SoundManager;
import com.dalsavia.mat.graphic.Body;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MapDice extends Body {

    public static final int SIX = 6;

    /**
     * Wait before an AI roll starts.
     */
    private static final long ROLL_DELAY = 750L;

    /**
     * Time between starting a roll and its final value.
     */
    private static final long ROLL_TIME = 300L;

    private RectF rect;

    private Handler handler;

    private Handler rollHandler;

    private Timer timer;

    private Random random;

    private int value;

    /**
     * True while the die is shuffling; the result callback or cancelRoll clears it.
     */
    private boolean roll;

    /**
     * Set when a roll is scheduled and not cleared by the result; only reset or setRolling(false)
     * allows the next roll.
     */
    private boolean rolling;

    private boolean active;

    private ArrayList<Bitmap> bitmaps;

    private OnRollListener onRollListener;

    private SoundManager soundManager;

    private int soundId;

    private PlayTimer playTimer;

    public MapDice() {
        bitmaps = new ArrayList<>();
    }

    @Override
    public void init() {
        super.init();
        rect = new RectF((int) posX, (int) posY, (int) (posX + width), (int) (posY + height));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        value = 0;
        // Handlers made without a Looper argument bind to the thread that calls init, so timer
        // results are handled on that thread.
        handler = new Handler(callback);
        timer = new Timer();
        random = new Random();
        rollHandler = new Handler();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set((int) posX, (int) posY, (int) (posX + width), (int) (posY + height));
        if(bitmaps.get(value) != null) canvas.drawBitmap(bitmaps.get(value), null, rect, null);
        if(playTimer != null) playTimer.draw(canvas);
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public void reset() {
        value = 0;
        rolling = false;
        roll = false;
    }

    /**
     * A cancelled Timer cannot schedule again, and handleClik only replaces a null timer, so
     * newTimer must be called before the next roll.
     */
    public void cancelTimer() {
        timer.cancel();
    }


    public void newTimer() {
        timer = new Timer();
    }

    public boolean isRolling() {
        return rolling;
    }

    public void setRolling(boolean rolling) {
        this.rolling = rolling;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setSoundManager(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }


    @Override
    public void update() {
        if (isRoll()) {
            roll();
        }
    }

    public void setTimer(PlayTimer playTimer) {
        this.playTimer = playTimer;
    }

    public boolean isSix() {
        return value == SIX;
    }

    public void setOnRollListener(OnRollListener onRollListener) {
        this.onRollListener = onRollListener;
    }

    class Roll extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops shuffling before setting the final value, so update cannot overwrite it, and the
     * listener receives the face that is drawn.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            cancelRoll();
            // nextInt(6) yields 0 to 5, and adding 1 gives 1 to 6.
            value = random.nextInt(SIX) + 1;
            if(onRollListener != null) onRollListener.onRoll(value);
            return true;
        }
    };


    public void roll() {
        value = random.nextInt(SIX) + 1;
    }

    public boolean isRoll() {
        return roll;
    }

    /**
     * Ignored while a roll is already shuffling or while the die is inactive.
     */
    public void setRoll() {
        if (!roll) {
            if (active) {
                roll = true;
                handleClik();
            }
        }
    }

    public void cancelRoll() {
        roll = false;
    }

    private void handleClik() {
        if (!rolling) {
            if(timer == null) newTimer();
            rolling = true;
            // soundManager must be set before the first roll.
            soundManager.play(soundId);
            timer.schedule(new Roll(), ROLL_TIME);
        }
    }

    private void handleAI() {
        if (!rolling) {
            if(timer == null) newTimer();
            rolling = true;
            soundManager.play(soundId);
            timer.schedule(new Roll(), ROLL_TIME);
        }
    }

    /**
     * Unlike setRoll, this path does not check the active flag.
     */
    Runnable aiRunnable = new Runnable() {
        @Override
        public void run() {
            if(!rolling) {
                roll = true;
                handleAI();
            }
        }
    };

    /**
     * The result arrives about 1050 ms after this call: 750 ms here plus the 300 ms roll time.
     */
    public void aiRoll() {
        rollHandler.postDelayed(aiRunnable, ROLL_DELAY);
    }

    public static interface OnRollListener {
        public void onRoll(int value);
    }

}
