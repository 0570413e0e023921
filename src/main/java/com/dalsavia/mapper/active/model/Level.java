/*
 * Maps one row of the level table. A level belongs to a world through the world field, and getNum
 * derives its number within that world from its id. Writes go through getContentValues with the
 * same action codes as the other models. read(Cursor) fills the fields by column index.
 */
package com.dalsavia.mapper.active.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsavia.mapper.active.database.Table;

import org.json.JSONException;
import org.json.JSONObject;

public class Level extends Model {
    public static final String TAG = "Level";

    private int world;
    private int points;
    private int position;
    private int procent;

    public Level(){}

    public Level(int id){
        this.id = id;
    }

    /**
     * World.read(JSONObject) builds its levels with this constructor, passing each id from the
     * JSON array and the world's own id.
     */
    public Level(int id, int world){
        this.id = id;
        this.world = world;
    }

    @Override
    public Model getInstance() {
        return new Level();
    }

    @Override
    public String[] getAllColumns() {
        return Table.LEVEL.ALL_COLUMNS;
    }

    @Override
    public ContentValues getContentValues(int action) {
        ContentValues result = new ContentValues();
        // An id of 0 is omitted, so the insert stores no id for the row.
        if(this.getId() != 0) {
            result.put(Table.COLUMN_ID, this.getId());
        }
        result.put(Table.COLUMN_NAME,           this.getName());
        result.put(Table.COLUMN_WORLD,          this.getWorld());
        result.put(Table.COLUMN_POINTS,         this.getPoints());
        result.put(Table.COLUMN_POSITION,       this.getPosition());
        result.put(Table.COLUMN_PROCENT,        this.getProcent());
        result.put(Table.COLUMN_STATUS,         this.getStatus());
        // 1 stamps created_at and updated_at, 2 updated_at, 3 deleted_at; other codes add no
        // timestamp.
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
        // Indices follow Table.LEVEL.ALL_COLUMNS. world is read with getInt although its column is
        // declared TEXT; a stored digit string such as "2" reads back as 2.
        this.setId(         cursor.getInt(      0));
        this.setName(       cursor.getString(   1));
        this.setWorld(      cursor.getInt(      2));
        this.setPoints(     cursor.getInt(      3));
        this.setPosition(   cursor.getInt(      4));
        this.setProcent(    cursor.getInt(      5));
        this.setStatus(     cursor.getInt(      6));
        this.setCreated_at( cursor.getLong(     7));
        this.setUpdated_at( cursor.getLong(     8));
        this.setDeleted_at( cursor.getLong(     9));
    }

    @Override
    public String[] toStringArray() {
        return new String[0];
    }

    @Override
    public void read(String[] jsonArray) {

    }

    @Override
    public void read(JSONObject json) throws JSONException{

    }

    @Override
    public JSONObject getJSON() throws JSONException {
        return null;
    }

    @Override
    public String getTableName() {
        return Table.LEVEL.NAME;
    }

    public String getTag() {
        return null;
    }

    public int getWorld() {
        return world;
    }

    public void setWorld(int world) {
        this.world = world;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Treats the id as world times ten plus the level's number: id 23 in world 2 gives 23 - 20 =
     * 3. A level built with only an id has world 0, so getNum returns the id unchanged.
     */
    public int getNum() {
        return id - (world * 10);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProcent() {
        return procent;
    }

    public void setProcent(int procent) {
        this.procent = procent;
    }
}
