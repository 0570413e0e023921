/*
 * Gives one shared object for reading and writing the "game" SharedPreferences file. Player color
 * and installed version are cached in fields where 0 means not loaded, and each write updates the
 * cache and the stored value. One Editor is reused: ints are saved with apply, strings with
 * commit.
 */
package com.dalsavia.mapper.active;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppData {

    private static final String PREFERENCE = "game";

    private static final String PLAYER_COLOR = "player_color";

    private static final String INSTALLED = "installed";
    private static final String INSTANTS = "instants";
    /**
     * Built on the first getInstance call from that call's context; later calls return it and
     * ignore their context.
     */
    private static AppData INSTANCE;
    private int color;
    private int installed;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AppData(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public synchronized static AppData getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppData(context);
        }
        return INSTANCE;
    }


    public int getColor() {
        // 0 means both "not loaded" and "not saved", so while nothing is stored every call reads
        // preferences again.
        if (color == 0) {
            color = sharedPreferences.getInt(PLAYER_COLOR, 0);
        }

        return color;
    }

    public void setColor(int value) {
        color = value;
        editor.putInt(PLAYER_COLOR, value).apply();
    }

    public String get(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void set(String key, String data) {
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Returns true once per change of version and stores the new value; with 4 stored,
     * isInstalled(5) returns true and a second isInstalled(5) returns false.
     */
    public boolean isInstalled(int version) {

        if (installed == 0) {
            installed = sharedPreferences.getInt(INSTALLED, 0);
        }

        if (installed != version) {
            installed = version;
            editor.putInt(INSTALLED, version).apply();
            return true;
        }

        return false;
    }

    public void setInstalled(int value) {
        installed = value;
        editor.putInt(INSTALLED, value).apply();
    }

}
