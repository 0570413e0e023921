/*
 * Creates the SQLite database with version 1 and its four tables, and hands out one helper per
 * process through getInstance. The helper is built on the application context so it does not hold
 * a shorter-lived context. onUpgrade drops only the player table and reruns onCreate; the if not
 * exists statements leave the other tables as they were.
 */
package com.dalsavia.mapper.active.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper
{
    public static DatabaseOpenHelper getInstance(Context context){
        if(mInstance == null) {
            mInstance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private static DatabaseOpenHelper mInstance;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mapper.db";

    private DatabaseOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(Table.PLAYER.CREATE);
        db.execSQL(Table.WORLD.CREATE);
        db.execSQL(Table.LEVEL.CREATE);
        db.execSQL(Table.BOOSTER.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS player");
        onCreate(db);
    }
}
