package com.dalsavia.mat;

import android.graphics.RectF;
import android.util.Log;

import com.dalsavia.mat.graphic.Body;

/**
 * Viewport that tracks a body and stays within the world rectangle.
 */
public class Camera {

    public float xView = 0, yView = 0;
    private float xDeadZone, yDeadZone;
    private float wView, hView;
    private int axis;
    public Body followed;
    private RectF viewportRect;
    private RectF worldRect;

    /**
     * Create a camera with the dimensions of the viewport
     * and the dimensions of the world so we will know the maximum x-axis and y-axis
     *
     * @param xView   the start x
     * @param yView   the start y
     * @param wView   the width of the viewport
     * @param hView   the height of the viewport
     * @param wWorld  the width of the world, in pixels
     * @param hWorld  the height of the world, in pixels
     */
    public Camera(float xView, float yView, float wView, float hView, float wWorld, float hWorld) {
        this.xView = xView;
        this.yView = yView;
        this.xDeadZone = 0;
        this.yDeadZone = 0;
        this.wView = wView;
        this.hView = hView;
        axis = AXIS.BOTH;
        this.followed = null;
        // Overwritten by update() before within() reads it.
        this.viewportRect = new RectF(this.xView, this.yView, this.wView, this.hView);
        this.worldRect = new RectF(0, 0, wWorld, hWorld);
    }

    /**
     * Update method should be called every frame to set the new position of the camera
     */
    public void update() {
        // The body may move within xDeadZone/yDeadZone of the view edges before the view shifts.
        // E.g. wView 800, xDeadZone 100, xView 0, posX 750: 850 > 800, so xView becomes 50. New
        // positions are truncated to whole pixels.
        if (followed != null) {
            // X
            if ((axis == AXIS.HORIZONTAL || axis == AXIS.BOTH)) {
                // object on the right of the view
                if (followed.posX - this.xView + this.xDeadZone > this.wView) {
                    Log.i("FOLOWED", "1");
                    this.xView = (int) (followed.posX - (this.wView - this.xDeadZone));
                } // object on the left of the view
                else if (followed.posX - this.xDeadZone < this.xView) {
                    Log.i("FOLOWED", "2");
                    this.xView = (int) (followed.posX - this.xDeadZone);
                }
            }
            // Y
            if ((axis == AXIS.VERTICAL || axis == AXIS.BOTH)) {
                // object below the view
                if (followed.posY - this.yView + this.yDeadZone > this.hView) {
                    this.yView = (int) (followed.posY - (this.hView - this.yDeadZone));
                    Log.i("FOLOWED", "3");
                } // object above the view
                else if (followed.posY - this.yDeadZone < this.yView) {
                    this.yView = (int) (followed.posY - this.yDeadZone);
                    Log.i("FOLOWED", "4");
                }
            }
        }
        this.viewportRect.set(this.xView, this.yView, this.xView + this.wView, this.yView + this.hView);

        // Clamps to the world. The right and bottom checks run last, so they win when the view is
        // larger than the world: wView 800 in a 600 wide world gives xView -200.
        if (!this.within()) {
            if (viewportRect.left < worldRect.left) {
                this.xView = worldRect.left;
            }
            if (viewportRect.top < worldRect.top) {
                this.yView = worldRect.top;
            }
            if (viewportRect.right > worldRect.right) {
                this.xView = worldRect.right - this.wView;
            }
            if (viewportRect.bottom > worldRect.bottom) {
                this.yView = worldRect.bottom - this.hView;
            }
        }
    }

    public float getxView() {
        return xView;
    }

    public void setxView(float xView) {
        this.xView = xView;
    }

    public float getyView() {
        return yView;
    }

    public void setyView(float yView) {
        this.yView = yView;
    }

    private boolean within() {
        return (worldRect.left <= viewportRect.left
                && worldRect.right >= viewportRect.right
                && worldRect.top <= viewportRect.top
                && worldRect.bottom >= viewportRect.bottom);
    }

    private boolean overlaps() {
        return viewportRect.left < worldRect.right
                && worldRect.left < viewportRect.right
                && viewportRect.top < worldRect.bottom
                && worldRect.top < viewportRect.bottom;
    }

    /**
     * Follow the body so the body is inside the deadzone (and the camera will follow the body)
     *
     * @param body     the body to be followed inside the camera
     * @param xDeadZone the deadzone width
     * @param yDeadZone the deadzone height
     */
    public void follow(Body body, int xDeadZone, int yDeadZone) {
        this.followed = body;
        this.xDeadZone = xDeadZone;
        this.yDeadZone = yDeadZone;
    }


    /**
     * The constructor always sets BOTH.
     */
    private static class AXIS {
        private static int NONE = 0;
        private static int HORIZONTAL = 1;
        private static int VERTICAL = 2;
        private static int BOTH = 3;
    }
}
