package com.dalsavia.mat.graphic;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path of a rectangle with corners rounded by rx and ry. With conformToOriginalPost only the top
 * corners are rounded.
 */
public class RoundedRect extends Path {

    public RoundedRect(float left, float top, float right, float bottom, float rx, float ry, boolean conformToOriginalPost) {
        float bottomRx = conformToOriginalPost ? 0 : rx;
        float bottomRy = conformToOriginalPost ? 0 : ry;
        addRoundRect(new RectF(left, top, right, bottom),
                new float[]{rx, ry, rx, ry, bottomRx, bottomRy, bottomRx, bottomRy}, Direction.CW);
    }
}
