/*
 * Draws a column of score rows, one per player, each with a frame, the player's points and the
 * player's own frame drawable as a square icon. setPlayers must be called before init, which
 * builds one rectangle per player stacked by height. sort reorders the shared player list by
 * points, highest first, so the next draw shows the new ranking in the same rectangles.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dalsavia.mat.graphic.Hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoreHud extends Hud {


    ArrayList<MapperPlayer> players;
    ArrayList<Rect> miniHuds = new ArrayList<>();


    public ScoreHud(float scale) {
        super(scale);
    }

    @Override
    public void init() {
        super.init();

        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setDither(true);
        paint.setTextSize(20 * scale);

        margin = 7;

        // Row i spans from height * i + 10 to height * (i + 1); with height 50 the second row runs
        // from 60 to 100.
        for (int i = 0; i < players.size(); i++) {
            miniHuds.add(new Rect((int) posX, (int) height * i + 10, (int) (posX + width), (int) (height * i + height)));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < players.size(); i++) {
            MapperPlayer player = players.get(i);
            Rect rect = miniHuds.get(i);

            frameDrawable.setBounds(rect);
            frameDrawable.draw(canvas);

            paint.setTextAlign(Paint.Align.CENTER);
            // Points are centred at height + 40 pixels from the row's left edge, on the row's
            // bottom less the font descent.
            canvas.drawText(String.valueOf(player.getPoints()), rect.left + height + 40, rect.bottom - paint.descent(), paint);

            Drawable drawable = player.getFrameDrawable();
            if (drawable != null) {
                // The icon is a square whose side equals the row height, inset by margin on every
                // side.
                drawable.setBounds(
                        rect.left + margin,
                        rect.top + margin,
                        rect.left + (rect.bottom - rect.top) - margin,
                        rect.bottom - margin);
                drawable.draw(canvas);
            }

        }
    }

    /**
     * Compares other to player, so the highest score comes first; it sorts in place the list
     * passed to setPlayers.
     */
    public void sort() {
        Collections.sort(players, new Comparator<MapperPlayer>() {
            @Override
            public int compare(MapperPlayer player, MapperPlayer other) {
                return other.getPoints() - player.getPoints();
            }
        });
    }

    public void setPlayers(ArrayList<MapperPlayer> players) {
        this.players = players;
    }
}
