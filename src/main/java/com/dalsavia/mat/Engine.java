/*
 * Base game engine holding screen size, density scale, paint, running flag and background colour,
 * with lifecycle hooks a game overrides. GameView drives it: onCreate at setup, onUpdate and
 * onRender each frame, and onResume or onPause around the loop. Pausing clears running and saves
 * state to the private "game" preferences through onSave. Resuming sets running and passes the
 * stored values back to onRestore as a Bundle.
 */
package com.dalsavia.mat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Map;

public class Engine implements EngineListener {

    /**
     * Display density, which subclasses use to turn density-independent sizes into pixels.
     */
    protected float scale;
    protected int width;
    protected int height;
    protected int fps;
    protected Paint paint;
    protected boolean running;
    protected ViewGroup holder;
    protected Camera  camera;
    protected Bitmap background;
    protected int backgroundColor = Color.WHITE;
    /**
     * Also serves as the context for preferences and the window service.
     */
    protected Activity context;

    public Engine(Activity context) {
        this.context = context;
        scale = this.context.getResources().getDisplayMetrics().density;
    }

    public Engine(Activity context, ViewGroup holder) {
        this.context = context;
        this.holder = holder;
        scale = this.context.getResources().getDisplayMetrics().density;
    }


    @Override
    public void onCreate(Bundle savedState) {
        Log.i("GAME", "onCreate");

        // Size is measured only when a holder was given; otherwise width and height stay 0.
        if (holder != null) {
            measure();
        }

        paint = new Paint();
    }

    protected void measure() {
        int w = holder.getMeasuredWidth();
        int h = holder.getMeasuredHeight();

        // Before layout the holder reports 0, so the full display size is used instead.
        if (w > 0 && h > 0) {
            this.width = w;
            this.height = h;
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            this.width = point.x;
            this.height = point.y;
        }
    }


    @Override
    public void onUpdate() {

    }

    @Override
    public void onRender(Canvas canvas) {
        // Fills the whole canvas each frame so the previous frame does not show through.
        canvas.drawColor(backgroundColor);
    }

    /**
     * Returns true so the view treats every touch as handled.
     */
    public boolean onTouchEvent(MotionEvent evt) {
        return true;
    }

    public void resize(int width, int height) {

    }

    @Override
    public void onMeasure(float widthMeasureSpec, float heightMeasureSpec) {

    }

    @Override
    public void onPause() {
        Log.i("GAME", "onPause");

        // running is cleared before saving, so state is written with the game stopped.
        this.running = false;
        save();
    }

    @Override
    public void onResume() {
        Log.i("GAME", "onResume");

        running = true;
        // running is set before restoring, so onRestore sees the game as running.
        restore();
    }


    public boolean isRunning() {
        return running;
    }

    protected int getFps() {
        return fps;
    }

    protected void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Flattens the bundle into the private "game" preferences file. A null value removes
     * its key; int, long, boolean and text are kept; other types are dropped. A nested bundle is
     * written by a recursive call with its own editor into the same file, so its keys share one
     * namespace.
     */
    public void onSave(Bundle outState) {
        Log.i("GAME", "onSave");

        SharedPreferences.Editor editor = context.getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        for (String key : outState.keySet()) {
            Object value = outState.get(key);
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof CharSequence) {
                editor.putString(key, ((CharSequence) value).toString());
            } else if (value instanceof Bundle) {
                onSave((Bundle) value);
            }
        }

        editor.apply();
    }

    public void onRestore(Bundle savedInstanceState) {
        Log.i("GAME", "onRestore");
    }

    /**
     * Hands onSave an empty bundle; a subclass that overrides onSave can add its values before
     * calling the base version.
     */
    private void save() {
        onSave(new Bundle());
    }

    private void restore() {
        onRestore(getSavedBundle());
    }

    /**
     * Rebuilds a Bundle from every stored entry; null values are skipped, and only int, long,
     * boolean and text entries are put into the result.
     */
    @NonNull
    private Bundle getSavedBundle() {
        Map<String, ?> allEntries = context.getSharedPreferences("game", Context.MODE_PRIVATE).getAll();
        Bundle outState = new Bundle();

        for (String key : allEntries.keySet()) {
            Object value = allEntries.get(key);
            if (value == null) {
                continue;
            } else if (value instanceof Integer) {
                outState.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                outState.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                outState.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof CharSequence) {
                outState.putString(key, ((CharSequence) value).toString());
            } else if (value instanceof Bundle) {
                onSave((Bundle) value);
            }
        }

        return outState;
    }
}
