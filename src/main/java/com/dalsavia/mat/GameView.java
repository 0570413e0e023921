/*
 * Surface view that runs the game loop on its own thread and forwards measure and touch events to
 * an Engine. setEngine must come first, since it registers the surface callback and calls
 * onCreate; resume then starts the loop thread, and pause stops it and waits for it. Each pass
 * updates and renders the engine under a lock on the holder and sleeps out the rest of a 60 fps
 * frame. When late, it catches up with extra updates and feeds per-second fps averages back
 * through engine.setFps.
 */
package com.dalsavia.mat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = GameView.class.getSimpleName();
    /**
     * Caps update-only catch-up passes per frame, so a render still happens at least once every
     * sixth update.
     */
    private static final int MAX_FRAME_SKIPS = 5;
    /**
     * 1000 / 60 is 16 in integer math, so the target period is 16 ms.
     */
    private static final int FRAME_PERIOD = 1000 / 60;

    private SurfaceHolder holder;
    private Engine engine;
    private Thread gameThread;
    /**
     * volatile so the loop thread sees pause clearing it.
     */
    private volatile boolean running;

    private static final int STAT_INTERVAL = 1000; //milliseconds
    private long lastStatusStore = 0;
    private long statusIntervalTimer = 0l;
    private long totalFramesSkipped = 0l;
    private long framesSkippedPerStatCycle = 0l;

    private int frameCountPerStatCycle = 0;
    private long totalFrameCount = 0l;
    private double fpsStore[];
    private long statsCount = 0;
    private double averageFps = 0.0;
    private static final int FPS_HISTORY_NR = 10;
    private static final int MAX_FPS = 60;

    public GameView(Context context) {
        super(context);

        setFocusable(true);
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting game loop");

        initTimingElements();

        Canvas canvas;
        while (running) {
            canvas = null;

            try {
                // lockCanvas can return null when the surface is not ready; any exception in the
                // body is swallowed, and the loop tries again on the next pass.
                canvas = holder.lockCanvas();

                synchronized (holder) {
                    long beginTime = System.currentTimeMillis();
                    int     framesSkipped = 0;
                    engine.onUpdate();
                    engine.onRender(canvas);

                    long  timeDiff = System.currentTimeMillis() - beginTime;
                    int sleepTime = (int)(FRAME_PERIOD - timeDiff);
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        }catch (InterruptedException e)  {}
                    }

                    // When a frame ran late, extra updates run without rendering. For example, a
                    // 40 ms frame gives sleepTime -24, then -8 and 8, so two extra updates.
                    while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                        engine.onUpdate();
                        sleepTime += FRAME_PERIOD;
                        framesSkipped++;
                    }
                    this.framesSkippedPerStatCycle = this.framesSkippedPerStatCycle + framesSkipped;
                    storeStats();
                }
            } catch (Exception e) {
            } finally {
                // Posts only a canvas that was locked, even when update or render threw.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public void  surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops and joins the loop before the surface goes away, so no frame draws to a released
        // surface.
        pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Requires resume to have run first, since it joins gameThread.
     */
    public void pause() {
        Log.e("PAUSE:", "joining thread");

        running = false;
        engine.onPause();

        try {
            // Blocks the caller until the loop thread finishes its current frame and exits.
            gameThread.join();
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
        }

    }

    public void resume() {
        running = true;

        gameThread = new Thread(this);
        gameThread.start();

        engine.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        return engine.onTouchEvent(evt);
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;

        initHolder();
        this.engine.onCreate(null);
    }

    private void storeStats()
    {
        frameCountPerStatCycle++;
        totalFrameCount++;

        //advance the stat timer by one frame period
        statusIntervalTimer += FRAME_PERIOD;

        // A cycle closes after 63 stored frames, since 63 * 16 = 1008 reaches the interval.
        if (statusIntervalTimer >= STAT_INTERVAL) {
            //calculate the actual frames pers status check interval
            double actualFps = (double)(frameCountPerStatCycle / (STAT_INTERVAL / 1000));

            // fpsStore is a ring of the last ten samples, indexed by statsCount modulo ten.
            fpsStore[(int)statsCount % FPS_HISTORY_NR] = actualFps;

            statsCount++;

            double totalFps = 0.0;

            for (int i = 0; i < FPS_HISTORY_NR; i++) {
                totalFps += fpsStore[i];
            }

            // Until ten samples exist, divides by the number taken; for example, after three
            // samples their sum is divided by 3.
            if (statsCount < FPS_HISTORY_NR) {
                averageFps = totalFps / statsCount;
            } else {
                averageFps = totalFps / FPS_HISTORY_NR;
            }

            totalFramesSkipped += framesSkippedPerStatCycle;
            framesSkippedPerStatCycle = 0;
            statusIntervalTimer = 0;
            frameCountPerStatCycle = 0;

            engine.setFps((int) averageFps);
         }
    }

    /**
     * Runs at the start of each loop thread, so the averages restart after every resume.
     */
    private void initTimingElements() {
        fpsStore = new double[FPS_HISTORY_NR];
        statsCount = 0;

        for (int i = 0; i < FPS_HISTORY_NR; i++) {
            fpsStore[i] = 0.0;
        }
        Log.d(TAG + ".initTimingElements()", "Timing elements for stats initialised");

    }
    /**
     * Hands the measure specs to the engine, as floats, before the view sets its own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        engine.onMeasure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isRunning() {
        return running;
    }
}
