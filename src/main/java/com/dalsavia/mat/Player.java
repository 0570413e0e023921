package com.dalsavia.mat;

import com.dalsavia.mat.graphic.Body;

/**
 * Base of a game player: whether it is still active, whether it is its turn (play), its points,
 * and the listener told which body it plays.
 */
public class Player extends Body {

    protected boolean active;

    private boolean play;

    protected OnPlayListener onPlayListener;

    public Player(float scale) {
        super(scale);
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The base player scores nothing.
     */
    public int getPoints() {
        return 0;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public interface OnPlayListener {
        void play(Body body);
    }
}
