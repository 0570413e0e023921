package com.dalsavia.mat.graphic;

/**
 * Body drawn over the game board.
 */
public class Hud extends Body {

    public Hud() {
        super();
    }

    public Hud(float scale) {
        super(scale);
    }
}
