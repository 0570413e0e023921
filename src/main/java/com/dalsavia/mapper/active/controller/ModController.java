/*
 * Generic create, read, update and delete over SQLite for any Model. Each method takes the table
 * name and column list from the model passed in. The constructor opens the writable database
 * through DatabaseAdapter and keeps it in db for all later calls. create, update and delete call
 * dataChanged so a registered listener hears of writes; empty and the read methods do not. Each
 * row becomes an object when a fresh model from getInstance reads the cursor by column index.
 */
package com.dalsavia.mapper.active.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsavia.mapper.active.database.DatabaseAdapter;
import com.dalsavia.mapper.active.model.Model;

import java.util.ArrayList;

public class ModController extends Controller {
    protected DatabaseAdapter adapter;
    protected SQLiteDatabase db;
    protected Model model;

    /**
     * The database is opened once, here. An opening error is thrown by DatabaseAdapter.open.
     */
    public ModController(Context context, Model model) {
        super(context);
        this.context = context;
        this.model = model;
        adapter = new DatabaseAdapter(context);
        db = adapter.open();
    }

    public long create(Model model){
        // Action 1 makes the model stamp created_at and updated_at. SQLiteDatabase.insert returns
        // the new rowid, or -1 on failure.
        ContentValues values = model.getContentValues(1);
        long id = db.insert(model.getTableName(), null, values);
        dataChanged();
        return id;
    }

    public Model read(Model model, String selection, String[] selectionArgs){
        Model result = model.getInstance();
        if(selection == null) selection = "id=?";
        // Missing arguments fall back to the model's own id, so a model with id 7 and no selection
        // queries id=7; a caller's own selection with null arguments is also bound to that id.
        if(selectionArgs == null || selectionArgs.length == 0) selectionArgs = new String[]{String.valueOf(model.getId())};
        Cursor c = db.query(model.getTableName(), model.getAllColumns(), selection, selectionArgs, null, null, null, "1");
        // When no row matches, the caller gets the blank instance from getInstance rather than
        // null.
        if(c.moveToFirst()) {
            result.read(c);
        }
        c.close();
        return result;
    }

    public long update(Model model, ContentValues values){
        if(values == null) {
            // With null values the model is asked for action 3, which in the shown models stamps
            // deleted_at and not updated_at.
            values = model.getContentValues(3);
        }
        long rows = db.update(model.getTableName(), values, "id=?", new String[]{String.valueOf(model.getId())});
        dataChanged();
        return rows;
    }

    public int delete(Model model, String selection, String[] selectionArgs){
        if(selection == null) selection = "id=?";
        // Unlike read, an empty argument array is kept as given, not replaced by the id.
        if(selectionArgs == null) selectionArgs = new String[]{String.valueOf(model.getId())};
        int rows = db.delete(model.getTableName(), selection, selectionArgs);
        dataChanged();
        return rows;
    }

    public int empty(Model model, String selection, String[] selectionArgs){
        int rows = db.delete(model.getTableName(), selection, selectionArgs);
        // Rebuilds the database file after the delete; no listener is told of the change.
        db.execSQL("vacuum");
        return rows;
    }

    public boolean hasItem(Model model, String selection, String[] selectionArgs){
        if(selection == null) selection = "id=?";
        // selectionArgs is not defaulted here, so a null selection needs the caller to pass the id
        // as the single argument.
        Cursor c = db.query(model.getTableName(), model.getAllColumns(), selection, selectionArgs, null, null, null, "1");
        if(c.moveToFirst()){
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    public ArrayList<?> readAll(Model model, String selection, String[] selectionArgs, String order){
        ArrayList<Model> items = new ArrayList<>();
        // Default order is highest id first.
        if(order == null) order = "id DESC";

        Cursor c = db.query(model.getTableName(), model.getAllColumns(), selection ,selectionArgs, null, null, order);
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()){
            Model m = model.getInstance();
            m.read(c);
            items.add(m);
            c.moveToNext();
        }
        c.close();
        return items;
    }

    public Model getModel() {
        return model;
    }
}
