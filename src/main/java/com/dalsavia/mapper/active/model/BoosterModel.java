/*
 * Maps one row of the booster table to an object and back, and picks an icon resource from the
 * booster type. ModController queries with getTableName and getAllColumns, fills a getInstance
 * copy with read(Cursor), and writes with getContentValues and an action code. read(JSONObject)
 * fills the same fields from JSON. drawableId is set from the type only in read(Cursor) or by its
 * setter.
 */
package com.dalsavia.mapper.active.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.database.Table;

import org.json.JSONException;
import org.json.JSONObject;

public class BoosterModel extends Model {
    private int type;
    private Drawable drawable;
    private int drawableId;
    private int amount;
    private int price;

    public BoosterModel(){}

    public BoosterModel(int type, Drawable drawable, int amount) {
        this.type = type;
        this.drawable = drawable;
        this.amount = amount;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A price of 0 or below becomes 2 and is kept in the field; since getContentValues calls
     * getPrice, a booster without a price is stored with price 2.
     */
    public int getPrice() {
        if(price <= 0){
            price = 2;
        }

        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Model getInstance() {
        return new BoosterModel();
    }

    @Override
    public String[] getAllColumns() {
        return Table.BOOSTER.ALL_COLUMNS;
    }

    @Override
    public ContentValues getContentValues(int action) {
        ContentValues result = new ContentValues();
        // An id of 0 is left out, so an insert leaves the id column empty instead of writing 0.
        if(this.getId() != 0) {
            result.put(Table.COLUMN_ID, this.getId());
        }
        result.put(Table.COLUMN_NAME,       this.getName());
        result.put(Table.COLUMN_TYPE,       this.getType());
        result.put(Table.COLUMN_AMOUNT,     this.getAmount());
        result.put(Table.COLUMN_PRICE,      this.getPrice());
        result.put(Table.COLUMN_STATUS,     this.getStatus());
        // Action 1 stamps created_at and updated_at, 2 only updated_at, 3 only deleted_at, any
        // other code no timestamp. Each stamp is epoch milliseconds as a string, and the two in
        // case 1 are read separately, so they can differ by a millisecond.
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
        // Indices follow Table.BOOSTER.ALL_COLUMNS; a cursor with another projection would put
        // values in the wrong fields.
        this.setId(         cursor.getInt(      0));
        this.setName(       cursor.getString(   1));
        this.setType(       cursor.getInt(      2));
        this.setAmount(     cursor.getInt(      3));
        this.setPrice(      cursor.getInt(      4));
        this.setStatus(     cursor.getInt(      5));
        this.setCreated_at( cursor.getLong(     6));
        this.setUpdated_at( cursor.getLong(     7));
        this.setDeleted_at( cursor.getLong(     8));
        // Must run after setType, because findDrawable chooses the icon from type.
        this.findDrawable();
    }

    private void findDrawable(){
        // Type 2 and every unlisted type share the snowflake icon; a row with type 0 gets
        // snowflake.
        switch (this.type){
            case 1: drawableId = R.drawable.dice3droll;
            break;
            case 2: drawableId = R.drawable.snowflake;
            break;
            case 3: drawableId = R.drawable.hole;
            break;
            default: drawableId = R.drawable.snowflake;
        }
    }

    @Override
    public String[] toStringArray() {
        return new String[0];
    }

    @Override
    public void read(String[] array) {

    }

    @Override
    public void read(JSONObject json) throws JSONException {
        // id uses getInt, so JSON without an id throws JSONException; the other keys fall back to
        // 0 or an empty string. drawableId is not updated by this read.
        this.setId(         json.getInt(    "id"));
        this.setName(       json.optString( "name"));
        this.setType(       json.optInt(    "type"));
        this.setAmount(     json.optInt(    "amount"));
        this.setPrice(      json.optInt(    "price"));
        this.setStatus(     json.optInt(    "status"));
        this.setCreated_at( json.optLong(   "created_at"));
        this.setUpdated_at( json.optLong(   "updated_at"));
        this.setDeleted_at( json.optLong(   "deleted_at"));


    }

    @Override
    public JSONObject getJSON() throws JSONException {
        return null;
    }

    public String getTableName() {
        return Table.BOOSTER.NAME;
    }

    public String getTag() {
        return null;
    }

    /**
     * Changes only the field; the database changes on update or BoosterController.increment.
     */
    public void increase(){
        amount++;
    }
}
