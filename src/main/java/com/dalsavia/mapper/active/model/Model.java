package com.dalsavia.mapper.active.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every table row: the shared columns (id, name, status and the three timestamps) and the
 * conversions each model gives for its own table.
 */
public abstract class Model implements Serializable {
    protected int id;
    protected String name;
    protected int status;
    protected long created_at;
    protected long updated_at;
    protected long deleted_at;

    /**
     * A new empty model of the same kind, filled by ModController's reads.
     */
    public abstract Model getInstance();

    public abstract String[] getAllColumns();

    /**
     * Column values of this model; action 1 create, 2 update, 3 deleted_at stamp.
     */
    public abstract ContentValues getContentValues(int action);

    public abstract void read(Cursor cursor);

    public abstract void read(String[] array);

    public abstract void read(JSONObject json) throws JSONException;

    public abstract String[] toStringArray();

    public abstract JSONObject getJSON() throws JSONException;

    public abstract String getTableName();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }
}
