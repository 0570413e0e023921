/*
 * Models one board-game player who owns a list of figures, a shared dice and a pulsing highlight
 * for the figures that may be moved. The game sets the dice and calls setWait(true) when a choice
 * is due. Touches reach onTouch through each figure's listener, which is registered only for human
 * players, and a valid choice clears the wait and passes the figure to onPlayListener. draw reads
 * the animated flat value to highlight movable figures, and getPoints sums figure steps for
 * ranking through compareTo.
 */
package com.dalsavia.mapper.mat;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import com.dalsavia.mat.Player;
import com.dalsavia.mat.graphic.Graphic;

import java.util.ArrayList;

public class MapperPlayer extends Player implements Graphic.OnTouchListener, Comparable {
    public static final int TYPE_HUMAN = 1;
    public static final int TYPE_AI = 2;
    private static final int START_ROLL = 3;
    /**
     * setBoosters must supply this list before addBooster or removeBooster is used, as no
     * constructor creates one.
     */
    private ArrayList<Booster> boosters;
    /**
     * True while the player must pick a figure; setWait also starts or stops the highlight
     * animator from it.
     */
    private boolean wait;
    private MapDice dice;
    private ValueAnimator animator;

    /**
     * Latest animator value, between 0.28 and 0.4, which draw applies to highlighted figures.
     */
    private float flat;
    /**
     * Dice rolls counted this turn by roll(), checked against START_ROLL by canRoll.
     */
    private int roll;
    private ArrayList<Figure> figures;

    public MapperPlayer(int id, int type, int figureCount, float scale) {
        super(scale);

        this.active = true;
        this.id = id;
        this.type = type;
        figures = new ArrayList<>();
    }

    /**
     * Sets the frame drawable before addFigures because each figure takes its image at creation;
     * bitmap stays null here, so the figures get the drawable.
     */
    public MapperPlayer(int id, int type, Drawable frameDrawable, int figureCount, float scale) {
        this(id, type, figureCount, scale);

        this.frameDrawable = frameDrawable;

        addFigures(figureCount);
    }

    /**
     * Sets the bitmap first, and addFigures prefers it over frameDrawable.
     */
    public MapperPlayer(int id, int type, Bitmap bitmap, int figureCount, float scale) {
        this(id, type, figureCount, scale);

        this.bitmap = bitmap;

        addFigures(figureCount);
    }

    /**
     * Listener registration depends on type, so the delegating constructor must set type before
     * this runs.
     */
    private void addFigures(int figureCount) {
        for (int i = 0; i < figureCount; i++) {
            // Figure ids follow this player's id, e.g. id 10 with figureCount 4 gives 11, 12, 13
            // and 14.
            Figure figure = new Figure(id + i + 1, scale);
            if (isHuman()) {
                figure.setOnTouchListener(this);
            }
            if (bitmap != null) {
                figure.setBitmap(bitmap);
            } else {
                figure.setDrawable(frameDrawable);
            }
            figures.add(figure);
        }
    }


    public ArrayList<Booster> getBoosters() {
        return boosters;
    }

    public void setBoosters(ArrayList<Booster> boosters) {
        this.boosters = boosters;
    }

    public void addBooster(Booster booster) {
        boosters.add(booster);
    }

    public void removeBooster(Booster booster) {
        boosters.remove(booster);
    }

    @Override
    public void onTouch(MotionEvent evt, Graphic graphic) {
        Log.i("FIGURE", "id: " + graphic.getId());
        // Ignores touches unless a listener is set and the player is waiting, so taps outside this
        // player's turn do nothing.
        if (onPlayListener != null && wait) {
            Figure figure = (Figure) graphic;

            // A frozen figure can only be chosen on a six; for example, a frozen figure touched
            // with a four showing returns here.
            if (figure.isFreez() && dice.getValue() != MapDice.SIX) {
                return;
            }
            // A figure already in play moves on any value, while one not yet in play needs a six;
            // otherwise the touch is ignored and the player keeps waiting.
            if (figure.isPlay()) {
                // Clearing wait before play cancels the animator, so the listener already sees the
                // player as not waiting.
                setWait(false);
                onPlayListener.play(figure);
                alpha = 1;
            } else {
                if (dice.getValue() == MapDice.SIX) {
                    setWait(false);
                    onPlayListener.play(figure);
                    alpha = 1;
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;

        if (this.wait) {
            // Pulses flat down to 0.28 and back every 400 ms with no end, until setWait(false)
            // cancels it.
            animator = ValueAnimator.ofFloat(0.4f, 0.28f);
            animator.setDuration(400);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    flat = (float) animation.getAnimatedValue();
                }
            });
            animator.start();
        } else {
            // animator is null when the player was never set waiting, so this check keeps the stop
            // path usable in that case.
            if (animator != null) {
                try {
                    animator.cancel();
                    animator.removeAllListeners();
                    animator = null;

                    alpha = 1f;
                } catch (Exception e) {
                }
            }
        }
    }

    public void setDice(MapDice dice) {
        this.dice = dice;
    }

    public ArrayList<Figure> getFigures() {
        return figures;
    }

    public void setFigures(ArrayList<Figure> figures) {
        this.figures = figures;
    }

    public boolean hasActiveFigure() {
        for (Figure figure : figures) {
            if (figure.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true while fewer than START_ROLL rolls were counted. At the limit it returns false
     * once and resets, e.g. after three roll() calls it returns false and the next call returns
     * true.
     */
    public boolean canRoll() {
        if (roll < START_ROLL) {
            return true;
        } else {
            resetRoll();
            return false;
        }
    }

    public void resetRoll() {
        roll = 0;
    }

    public void roll() {
        roll++;
    }

    public int countActiveFigures() {
        int count = 0;
        for (Figure figure : figures) {
            if (figure.isActive()) {
                count++;
            }
        }
        return count;
    }

    public boolean isAI() {
        return type == TYPE_AI;
    }

    public boolean isHuman() {
        return type == TYPE_HUMAN;
    }

    /**
     * Skips inactive figures. Figures in play are always drawn, and are highlighted while waiting
     * if they are not frozen or the dice shows six. Figures not in play are drawn only while this
     * player's isPlay() is true, and highlighted only when waiting on a six, which matches the
     * choices onTouch accepts.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            for (Figure figure : figures) {
                if (figure.isActive()) {
                    if (figure.isPlay()) {
                        if (wait) {
                            if (figure.isFreez()) {
                                if (dice != null && dice.getValue() == MapDice.SIX) {
                                    figure.setFlat(flat);
                                }
                            } else {
                                figure.setFlat(flat);
                            }
                        }
                        figure.draw(canvas);
                    } else {
                        if (isPlay()) {
                            if (dice != null && wait && dice.getValue() == MapDice.SIX) {
                                figure.setFlat(flat);
                            }
                            figure.draw(canvas);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops drawing the remaining figures for this frame and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Totals the steps of every figure, active or not; for example, figures at 3, 0 and 7 steps
     * give 10.
     */
    @Override
    public int getPoints() {
        int points = 0;
        for (Figure figure : figures) {
            points += figure.getSteps();
        }
        return points;
    }

    /**
     * Forwards the event to every figure so each can test its own hit and call onTouch; returns
     * false, so the event is never reported consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        for (Figure figure : figures) {
            figure.onTouchEvent(evt);
        }
        return false;
    }

    /**
     * Orders by points ascending; the other object must be a Player.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return this.getPoints() - ((Player) o).getPoints();
    }

    public int countPlayFigures() {
        int count = 0;
        for (Figure figure : figures) {
            if (figure.isActive() && figure.isPlay()) {
                count++;
            }
        }
        return count;
    }

    public int countFigures() {
        return figures.size();
    }

    /**
     * Returns null past the end; position must not be negative.
     */
    public Figure getFigureByPosition(int position) {
        if (position >= figures.size()) {
            return null;
        }
        return figures.get(position);
    }

    public boolean hasFreezFigure() {
        for (Figure figure : figures) {
            if (figure.isFreez()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first figure in play; if there is none, the last active figure seen, or null
     * when no figure is active.
     */
    public Figure getFigure() {
        Figure figure = null;
        for (Figure f : figures) {
            if (f.isPlay()) {
                return f;
            }
            if (f.isActive()) {
                figure = f;
            }
        }
        return figure;
    }

    /**
     * First figure that is active, in play and not frozen, or null.
     */
    public Figure getPlayFigure() {
        for (Figure f : figures) {
            if (!f.isFreez() && f.isActive() && f.isPlay()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Matches only active figures in play, so figures not yet in play never match a board place.
     */
    public Figure findFigureByPlace(int place) {
        for (Figure f : figures) {
            if (f.isActive() && f.isPlay() && f.getPosition() == place) {
                return f;
            }
        }
        return null;
    }

    /**
     * Last active figure not yet in play, scanning in list order, or null.
     */
    public Figure getNextFigure() {
        Figure figure = null;
        for (Figure f : figures) {
            if (f.isActive() && !f.isPlay()) {
                figure = f;
            }
        }
        return figure;
    }
}
