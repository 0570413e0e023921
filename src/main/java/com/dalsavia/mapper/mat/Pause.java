/*
 * Draws one line of text, "PAUSE" by default, in white at a fixed spot scaled by the display
 * factor.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalsavia.mat.graphic.Body;

public class Pause extends Body {

    String text;

    public Pause(float scale) {
        super(scale);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setTextSize(20 * scale);

        text = "PAUSE";
        // posY is the baseline passed to drawText, so the glyphs sit above 55 * scale.
        posX = 5 * scale;
        posY = 55 * scale;
        width = 60 * scale;
        height = 20 * scale;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, posX, posY, paint);
    }
}
