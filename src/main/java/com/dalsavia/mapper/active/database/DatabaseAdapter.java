/*
 * Wraps the shared DatabaseOpenHelper so callers can open the writable database and later close
 * it. open keeps the handle it returns so that close can check it.
 */
package com.dalsavia.mapper.active.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;
    
    public DatabaseAdapter(Context context) {
        helper = DatabaseOpenHelper.getInstance(context);
    }
    
    /**
     * Returns the writable database; an error while opening it is thrown as SQLException.
     */
    public synchronized SQLiteDatabase open() throws SQLException {
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e){
            throw new SQLException("Cannot open the database", e);
        }
        return db;
    }

    public void close() {
        // The helper is the single instance from getInstance, so closing it also closes the
        // database that other adapters got from it.
        if(db != null && db.isOpen()) helper.close();
    }
    
}
