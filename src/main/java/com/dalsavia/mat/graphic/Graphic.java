package com.dalsavia.mat.graphic;

import android.view.MotionEvent;

/**
 * Something on the game canvas that can be told apart by id and touched.
 */
public interface Graphic {

    int getId();

    interface OnTouchListener {
        void onTouch(MotionEvent e, Graphic child);
    }
}
