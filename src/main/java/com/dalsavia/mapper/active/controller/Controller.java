/*
 * Base for controllers that holds the Android context and an optional data-changed listener. A
 * caller registers the listener with setOnDataChangedListener, and subclasses call dataChanged
 * after they write. dataChanged does nothing when no listener is set. The string constants are
 * shared keys and action names for code that uses controllers.
 */
package com.dalsavia.mapper.active.controller;

import android.content.Context;
import android.widget.Toast;

import com.dalsavia.mapper.active.adapter.OnDataChanged;

public abstract class Controller {
    public static final String SORT = "sort";
    public static final String FILTER = "filter";
    public static final String VIEW = "view";
    public static final String ACTION = "action";
    public static final String FILTER_ID = "filter_id";

    public static final String ACTION_REFRESH   = "com.dalsavia.mod.controllers.Controller.ACTION_REFRESH";
    public static final String ACTION_SELECT    = "com.dalsavia.mod.controllers.Controller.ACTION_SELECT";
    public static final String ACTION_CREATE    = "com.dalsavia.mod.controllers.Controller.ACTION_CREATE";
    public static final String ACTION_EARN      = "com.dalsavia.mod.controllers.Controller.ACTION_EARN";
    public static final String ACTION_PLAY      = "com.dalsavia.mod.controllers.Controller.ACTION_PLAY";

    protected OnDataChanged onDataChanged;

    protected Context context;

    public static int READ_ALL = 1;
    public static int READ_MIN = 2;

    public Controller(Context context) {
        this.context = context;
    }

    protected void dataChanged(){
        if(onDataChanged != null) {
            try {
                onDataChanged.dataChanged();
            } catch (NullPointerException e) {
                Toast.makeText(context, "ERROR dataChanged()", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setOnDataChangedListener(OnDataChanged onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
