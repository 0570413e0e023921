package com.dalsavia.mat.graphic;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path of a rectangle with its corners rounded by rx and ry.
 */
public class RoundedRect extends Path {

    public RoundedRect(float left, float top, float right, float bottom, float rx, float ry, boolean conformToOriginalPost) {
        addRoundRect(new RectF(left, top, right, bottom), rx, ry, Direction.CW);
    }
}
