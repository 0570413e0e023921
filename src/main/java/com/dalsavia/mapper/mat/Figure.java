/*
 * Represents one board piece that is drawn either by the holder it is attached to or by its own
 * bitmap or drawable, inside a rectangle shrunk by the flat factor. play() moves the piece one
 * position along the path in its direction and keeps a matching net step count, but only while the
 * play flag is set. The move and step counters are separate: move only counts down to zero, while
 * steps can go negative. reset() parks the piece off screen with play off and no holder.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.Body;

public class Figure extends Body {

    public static final int DIRECTION_FORWARD = 1;

    public static final int DIRECTION_RIGHT = 2;

    public static final int DIRECTION_BACKWARD = 3;

    public static final int DIRECTION_LEFT = 4;

    /**
     * Fraction of width and height cut from the drawn image; with width 100 the image is 65 wide
     * and inset 17 on each side.
     */
    public static final float FLAT_DEFAULT = 0.35f;

    private int danger;

    private BlockHolder holder;

    private boolean freez;

    /**
     * Consumed by calculateRect and put back to FLAT_DEFAULT after each successful own draw, so a
     * value from setFlat lasts one frame unless a holder is drawing instead.
     */
    private float flat;

    /**
     * Remaining move count; isMove is true while it is positive and move() lowers it by one,
     * stopping at zero.
     */
    private int move;

    private int direction;

    private Block block;

    /**
     * Net steps taken: forward play adds one and backward play subtracts one, so it can go below
     * zero.
     */
    private int steps;

    private Rect rect;

    private RectF rectF;

    private boolean active = true;

    private boolean play;

    private float dim;

    public Figure(int id, float scale) {
        super(scale);
        this.id = id;
        freez = false;
        flat = FLAT_DEFAULT;
        init();
    }

    @Override
    public void init() {
        super.init();
        rect = new Rect();
        rectF = new RectF();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDanger() {
        return danger;
    }

    public void setDanger(int danger) {
        this.danger = danger;
    }

    public int getMove() {
        return move;
    }

    public void setMove(int move) {
        this.move = move;
    }

    public float getDim() {
        return dim;
    }

    public void setDim(float dim) {
        this.dim = dim;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public BlockHolder getHolder() {
        return holder;
    }

    public void setHolder(BlockHolder holder) {
        this.holder = holder;
    }

    /**
     * Only asks the holder to clear this figure; the holder field itself is not changed in this
     * method.
     */
    public void removeHolder() {
        if (this.holder != null) {
            this.holder.clear(this);
        }
    }

    public boolean hasHolder() {
        return holder != null;
    }

    public boolean isFreez() {
        return freez;
    }

    public void setFreez(boolean freez) {
        this.freez = freez;
    }

    public boolean isMove() {
        return move > 0;
    }

    public void move() {
        if(move > 0) --move;
    }

    /**
     * Only DIRECTION_BACKWARD walks back; forward, left, right and any other value all advance
     * position and steps by one.
     */
    public void play() {
        if(!isPlay()) return;
        if(direction == DIRECTION_BACKWARD) {
            --position;
            stepBackward();
        }else {
            ++position;
            stepForward();
        }
    }

    private ScaleAnimation hopAnimation()
    {

        ScaleAnimation scale = new ScaleAnimation(posX, posX + 0.1f, posY, posY + 0.1f, posX / 2, posY / 2);
        scale.setDuration(500L);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        return scale;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    private void stepForward() {
        ++this.steps;
    }

    private void stepBackward() {
        --this.steps;
    }

    public void resetSteps() {
        steps = 0;
    }

    public float getFlat() {
        return flat;
    }

    public void setFlat(float flat) {
        this.flat = flat;
    }

    /**
     * A holder takes precedence over the figure's own image, and a bitmap over a drawable.
     * Exceptions are printed and swallowed so one bad draw does not stop the rest of the frame,
     * but flat is then not reset.
     */
    @Override
    public void draw(Canvas canvas) {
        if(holder != null) {
            holder.draw(canvas);
            return;
        }
        if (bitmap != null) {
            try {
                calculateRect();
                canvas.drawBitmap(bitmap, null, rect, null);
                flat = FLAT_DEFAULT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(drawable != null) {
            try {
                calculateRect();
                drawable.setBounds(rect);
                // Maps 0..1 alpha to 0..255 on every draw, for example 0.5 gives 127 and 1 gives
                // opaque 255 again.
                drawable.setAlpha((int) (alpha * 255f));
                drawable.draw(canvas);
                flat = FLAT_DEFAULT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Worked example with width 100, height 80, flat 0.35, posX 10, posY 20: size 65 by 52, inset
     * (100 - 65) / 2 = 17, giving the rect (27, 37, 92, 89).
     */
    private void calculateRect() {
        int nWidth = (int) (width - (width * flat));
        int nHeight = (int) (height - (height * flat));

        // the same horizontal inset is applied on both axes
        int transformedX = (int) ((width - nWidth)) / 2;

        int startX = ((int) posX) + transformedX;
        int startY = ((int) posY) + transformedX;

        rect.set(startX, startY, startX + nWidth, startY + nHeight);
    }

    private void calculateRectF() {
        float nWidth = width - (width * flat);
        float nHeight = height - (height * flat);

        float transformedX = ((int)(width - nWidth)) / 2;

        float startX = ((int) posX) + transformedX;
        float startY = ((int) posY) + transformedX;

        rectF.set(startX, startY, startX + nWidth, startY + nHeight);
    }

    /**
     * Moves the piece to -50, -50 so it sits outside the visible canvas; move, danger, active and
     * flat keep their current values.
     */
    public void reset() {
        setPlay(false);
        setPosition(0);
        setDirection(DIRECTION_FORWARD);
        setHolder(null);
        posX = -50.0f;
        posY = -50.0f;
        steps = 0;
        freez = false;
    }

    public void update(Animation animation) {

    }

    /**
     * Copies the tile's size and corner so the piece covers that tile exactly before the flat
     * inset is applied.
     */
    public void setParams(Block block) {
        width = block.width;
        height = block.height;
        posX = block.posX;
        posY = block.posY;
    }
}
