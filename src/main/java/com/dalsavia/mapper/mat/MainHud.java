/*
 * Draws the HUD as a row of cards, one for each figure the player has, and parks every active
 * figure that is not in play on its card. Cards are the width of the HUD item, spaced one width
 * apart and shifted 10 pixels right. A figure that has started playing keeps its board position
 * and is no longer moved.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsavia.mat.graphic.Hud;
import com.dalsavia.mat.graphic.RoundedRect;

class MainHud extends Hud {

    private MapperPlayer mapperPlayer;

    private RoundedRect roundedRect;

    private Paint paint;

    public MainHud() {
        rect = new Rect();
        paint = new Paint();
    }

    @Override
    public void init() {
        super.init();
        // Built in init because it depends on posY, which must be set before init runs.
        roundedRect = new RoundedRect(10.0f, posY, 550.0f, posY + 170.0f, 110, 110, false);
    }

    public MapperPlayer getMapperPlayer() {
        return mapperPlayer;
    }

    public void setMapperPlayer(MapperPlayer mapperPlayer) {
        this.mapperPlayer = mapperPlayer;
    }

    @Override
    public void draw(Canvas canvas) {
        if(mapperPlayer != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            for(int i = 0; i < mapperPlayer.countFigures(); i++) {
                Figure figure = mapperPlayer.getFigureByPosition(i);
                // The first card starts one width past posX; with posX 0 and width 100, figure 0
                // starts at 110 and figure 1 at 210.
                int imageX = 10 + (int) (posX + width * (i + 1));
                if(figure != null) {
                    rect.set(imageX, (int) posY, (int) (width + imageX), (int) (posY + height));
                    drawable.setBounds(rect);
                    drawable.draw(canvas);
                    // Snapping position and size onto the card keeps idle pieces with the HUD
                    // until play starts.
                    if(figure.isActive() && !figure.isPlay()) {
                        figure.posX = imageX;
                        figure.posY = posY;
                        figure.width = width;
                        figure.height = height;
                    }
                }
            }
        }
    }
}
