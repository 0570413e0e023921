/*
 * Feeds every touch that RecyclerView offers for interception into one GestureDetector and reports
 * recognised gestures to a single OnClickListener. A completed tap is reported from
 * onInterceptTouchEvent. A long press is reported from the detector's own callback. Both look up
 * the row under the touch point and pass its adapter position.
 */
package com.dalsavia.mapper.active.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row as onClick and a long press as onLongClick, each with the row's view and
 * adapter position. Touches are never consumed, so scrolling still works.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final OnClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the up event of a tap as handled, which makes
                // gestureDetector.onTouchEvent return true in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A press on empty space between rows finds no child and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null && clickListener != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false means the listener never claims the gesture, so onTouchEvent below is
        // not called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
