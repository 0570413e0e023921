package com.dalsavia.mat.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * Game object with a box (posX, posY, width, height). It draws its drawable in that box and hands
 * touches inside it to its touch listener.
 */
public class Body implements Graphic {

    public float posX;

    public float posY;

    public float width;

    public float height;

    /**
     * Display density; sizes are multiplied by it.
     */
    protected float scale;

    protected int margin;

    protected Rect rect;

    protected Paint paint;

    protected Drawable drawable;

    protected Drawable frameDrawable;

    protected Bitmap bitmap;

    protected int type;

    protected int id;

    protected int position;

    /**
     * 0 (invisible) to 1 (opaque).
     */
    protected float alpha = 1f;

    protected OnTouchListener onTouchListener;

    public Body() {
        this(1f);
    }

    public Body(float scale) {
        this.scale = scale;
    }

    public void init() {

    }

    public void update() {

    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds((int) posX, (int) posY, (int) (posX + width), (int) (posY + height));
            drawable.draw(canvas);
        }
    }

    /**
     * Hands a touch inside the box to the touch listener with this body; true when it did.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (onTouchListener != null && x >= posX && x <= posX + width && y >= posY && y <= posY + height) {
            onTouchListener.onTouch(event, this);
            return true;
        }
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getFrameDrawable() {
        return frameDrawable;
    }

    public void setFrameDrawable(Drawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
