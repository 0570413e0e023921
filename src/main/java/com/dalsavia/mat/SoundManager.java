package com.dalsavia.mat;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sounds of the application, loaded from raw resources into one SoundPool.
 */
public class SoundManager {

    private static final int MAX_STREAMS = 5;

    private static SoundManager instance;

    private final Context context;

    private final SoundPool soundPool;

    private SoundManager(Context context) {
        this.context = context;
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * One manager per application; context may be any context of it.
     */
    public static synchronized SoundManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SoundManager(appContext);
        }
        return instance;
    }

    /**
     * Loads a raw resource; priority is the SoundPool priority. Returns the sound id for play.
     */
    public int load(int rawResId, int priority) {
        return soundPool.load(context, rawResId, priority);
    }

    public void play(int soundId) {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    /**
     * Pauses every playing sound until resume().
     */
    public void pause() {
        soundPool.autoPause();
    }

    public void resume() {
        soundPool.autoResume();
    }
}
