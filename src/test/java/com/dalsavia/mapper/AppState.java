package com.dalsavia.mapper;

import com.dalsavia.mapper.active.AppData;
import com.dalsavia.mapper.active.database.DatabaseOpenHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps static fields: the app's singletons
 * (AppData, DatabaseOpenHelper) are dropped here so each test starts as a fresh install.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        clear(AppData.class, "INSTANCE");
        clear(DatabaseOpenHelper.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
