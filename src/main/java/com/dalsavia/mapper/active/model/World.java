/*
 * Maps a row of the world table and carries the world's levels as Level objects. read(JSONObject)
 * builds those levels from an array of level ids and records their count in numLevels, which
 * getContentValues stores in the level column. read(Cursor) restores only that count and leaves
 * the list as constructed. countLevels prefers the stored count over the list size.
 */
package com.dalsavia.mapper.active.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsavia.mapper.active.database.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class World extends Model {
    private int progress;
    private String color;
    /**
     * Created empty only by the no-argument constructor; World(int) leaves it null.
     */
    private ArrayList<Level> levels;
    private int numLevels;

    public World(){
        levels = new ArrayList<>();
    }

    /**
     * levels stays null here, so countLevels returns 0 and read(JSONObject) cannot append to it.
     */
    public World(int id){
        this.id = id;
    }

    @Override
    public Model getInstance() {
        return new World();
    }

    @Override
    public String[] getAllColumns() {
        return Table.WORLD.ALL_COLUMNS;
    }

    @Override
    public ContentValues getContentValues(int action) {
        ContentValues result = new ContentValues();
        // An id of 0 is omitted, so an insert leaves the id column empty.
        if(this.getId() != 0) {
            result.put(Table.COLUMN_ID, this.getId());
        }
        result.put(Table.COLUMN_NAME,           this.getName());
        result.put(Table.COLUMN_COLOR,          this.getColor());
        // The level column holds the count of levels, not a level id.
        result.put(Table.COLUMN_LEVEL,          this.getNumLevels());
        result.put(Table.COLUMN_PROGRESS,       this.getProgress());
        result.put(Table.COLUMN_STATUS,         this.getStatus());
        switch (action) {
            case 1:
                result.put(Table.COLUMN_CREATED_AT, Long.toString(System.currentTimeMillis()));
                result.put(Table.COLUMN_UPDATED_AT, Long.toString(System.currentTimeMillis()));
                break;
            case 2:
                result.put(Table.COLUMN_UPDATED_AT, Long.toString(System.currentTimeMillis()));
                break;
            case 3:
                result.put(Table.COLUMN_DELETED_AT, Long.toString(System.currentTimeMillis()));
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void read(Cursor cursor) {
        // Indices follow Table.WORLD.ALL_COLUMNS: color 2, level count 3, progress 4.
        this.setId(         cursor.getInt(      0));
        this.setName(       cursor.getString(   1));
        this.setColor(      cursor.getString(   2));
        this.setNumLevels(  cursor.getInt(      3));
        this.setProgress(   cursor.getInt(      4));
        this.setStatus(     cursor.getInt(      5));
        this.setCreated_at( cursor.getLong(     6));
        this.setUpdated_at( cursor.getLong(     7));
        this.setDeleted_at( cursor.getLong(     8));
    }

    @Override
    public String[] toStringArray() {
        return new String[0];
    }

    @Override
    public void read(String[] jsonArray) {

    }

    @Override
    public void read(JSONObject json) throws JSONException {
        this.setId(             json.getInt(            "id"));
        this.setName(           json.optString(         "name"));
        this.setColor(          json.optString(         "color"));
        this.setStatus(         json.optInt(            "status"));
        this.setCreated_at(     json.optLong(           "created_at"));
        this.setUpdated_at(     json.optLong(           "updated_at"));
        this.setDeleted_at(     json.optLong(           "deleted_at"));

        // getJSONArray throws JSONException when levels is absent or not an array. Levels are
        // appended, so reading twice into the same World repeats them, and each one takes the id
        // set above as its world.
        JSONArray levels = json.getJSONArray("levels");
        if(levels != null && levels.length() > 0){
            for (int i = 0; i < levels.length(); i++) {
                this.levels.add(new Level(levels.getInt(i), this.id));
            }
        }
        // The count is the list size after appending, including levels that were in the list
        // before this read.
        this.setNumLevels(this.levels.size());
    }

    @Override
    public JSONObject getJSON() throws JSONException {
        return null;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTableName() {
        return Table.WORLD.NAME;
    }

    public String getColor(){
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
    public ArrayList<Level> getLevels() {
        return levels;
    }

    public void setLevels(ArrayList<Level> levels) {
        this.levels = levels;
    }

    public String getTag() {
        return null;
    }

    public int countLevels(){
        // A null list gives 0 even when numLevels is set. Otherwise a stored count of 5 from a
        // cursor read returns 5, and a count of 0 with 3 levels in the list returns 3.
        if(levels == null) return 0;
        if(numLevels > 0){
            return getNumLevels();
        }
        return levels.size();
    }

    public int getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    /**
     * Changes only the field; the database changes when the world is passed to
     * ModController.update.
     */
    public void incrementProgress(){
        progress++;
    }
}
