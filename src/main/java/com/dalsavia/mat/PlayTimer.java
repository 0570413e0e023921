package com.dalsavia.mat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalsavia.mat.graphic.Body;

import java.util.ArrayList;

/**
 * Turn timer. While time is left it draws, inside its box less padding, an arc of the time left
 * and the seconds left. When the time runs out its listeners hear timeUp() once, on the main
 * thread.
 */
public class PlayTimer extends Body {

    public int padding;

    private final long millis;

    private long left;

    private long startedAt;

    private boolean running;

    private RectF arc;

    private Paint textPaint;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ArrayList<OnTimeUpListener> listeners = new ArrayList<>();

    private final Runnable timeUpRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
            left = 0;
            for (OnTimeUpListener listener : listeners) {
                listener.timeUp();
            }
        }
    };

    public PlayTimer(long millis, float scale) {
        super(scale);
        this.millis = millis;
    }

    @Override
    public void init() {
        super.init();
        arc = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * scale);
        paint.setColor(Color.RED);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(16 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts again from the full time.
     */
    public void start() {
        handler.removeCallbacks(timeUpRunnable);
        left = millis;
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(timeUpRunnable, millis);
    }

    /**
     * Cancels without calling timeUp; nothing is drawn until the next start.
     */
    public void stop() {
        handler.removeCallbacks(timeUpRunnable);
        running = false;
        left = 0;
    }

    /**
     * Cancels without calling timeUp and keeps the time left on show.
     */
    public void pause() {
        handler.removeCallbacks(timeUpRunnable);
        left = getTimeLeft();
        running = false;
    }

    private long getTimeLeft() {
        if (!running) {
            return left;
        }
        return Math.max(0, left - (SystemClock.uptimeMillis() - startedAt));
    }

    public void addOnTimeUpListener(OnTimeUpListener listener) {
        listeners.add(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        long timeLeft = getTimeLeft();
        if (timeLeft <= 0) {
            return;
        }
        // The stroke is inset by half its width so the whole arc stays inside the padding.
        float inset = padding + paint.getStrokeWidth() / 2;
        arc.set(posX + inset, posY + inset, posX + width - inset, posY + height - inset);
        canvas.drawArc(arc, -90, 360f * timeLeft / millis, false, paint);
        float baseline = arc.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(String.valueOf((timeLeft + 999) / 1000), arc.centerX(), baseline, textPaint);
    }

    public interface OnTimeUpListener {
        void timeUp();
    }
}
