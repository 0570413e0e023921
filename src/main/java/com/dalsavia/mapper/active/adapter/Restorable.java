/*
 * Lets a Model be saved as CSV text or as a JSONArray and later filled back from the same form.
 */
package com.dalsavia.mapper.active.adapter;

import com.dalsavia.mapper.active.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public interface Restorable {

    void restoreCSV(Model item, ArrayList<String> list);

    String getCSV(Model item);

    void restoreJSON(Model item, JSONArray json) throws JSONException;

    JSONArray getJSON(Model item) throws JSONException;
}
