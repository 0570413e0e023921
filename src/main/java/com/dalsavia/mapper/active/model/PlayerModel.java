/*
 * Maps a row of the player table, with money as a double and coins as an int, to an object and
 * back. It reads by column index and writes action-coded ContentValues, as the other models do.
 * plusCoin and minusCoins change coins only in memory; the count reaches the database when the
 * model is passed to ModController.update.
 */
package com.dalsavia.mapper.active.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsavia.mapper.active.database.Table;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerModel extends Model {
    private double money;
    private int coins;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public Model getInstance() {
        return new PlayerModel();
    }

    @Override
    public String[] getAllColumns() {
        return Table.PLAYER.ALL_COLUMNS;
    }

    @Override
    public ContentValues getContentValues(int action) {
        ContentValues result = new ContentValues();
        // An id of 0 is omitted, so an insert leaves the id column empty.
        if(this.getId() != 0) {
            result.put(Table.COLUMN_ID, this.getId());
        }
        result.put(Table.COLUMN_NAME,       this.getName());
        result.put(Table.COLUMN_COINS,      this.getCoins());
        // Stored in the REAL money column as a double.
        result.put(Table.COLUMN_MONEY,      this.getMoney());
        result.put(Table.COLUMN_STATUS,     this.getStatus());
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
        // Indices follow Table.PLAYER.ALL_COLUMNS: money at 2 is read with getDouble, coins at 3
        // with getInt.
        this.setId(         cursor.getInt(      0));
        this.setName(       cursor.getString(   1));
        this.setMoney(      cursor.getDouble(   2));
        this.setCoins(      cursor.getInt(      3));
        this.setStatus(     cursor.getInt(      4));
        this.setCreated_at( cursor.getLong(     5));
        this.setUpdated_at( cursor.getLong(     6));
        this.setDeleted_at( cursor.getLong(     7));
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
        // Only id and coins are set, both with optInt, so missing keys give 0; name, money and
        // status keep their previous values.
        this.setId(         json.optInt(    "id"));
        this.setCoins(      json.optInt(    "coins"));
    }

    @Override
    public JSONObject getJSON() throws JSONException {
        return null;
    }

    public String getTableName() {
        return Table.PLAYER.NAME;
    }

    public String getTag() {
        return null;
    }

    public void plusCoin(){
        coins++;
    }
    /**
     * Clamps at zero: with 3 coins, minusCoins(5) gives -2 and then 0. A negative argument adds
     * coins.
     */
    public void minusCoins(int minus){
        coins -= minus;
        if(coins < 0){
            coins = 0;
        }
    }
}
