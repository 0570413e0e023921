package com.dalsavia.mat.graphic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Board of blocks painted once into a cached bitmap (cashCanvas draws into bitmap) the size of
 * the map.
 */
public class Map extends Body {

    protected Activity context;

    protected ArrayList<Block> blocks = new ArrayList<>();

    protected ArrayList<Drawable> drawables = new ArrayList<>();

    protected int color;

    protected Bitmap.Config config = Bitmap.Config.ARGB_8888;

    protected Canvas cashCanvas;

    public Map() {
        super();
    }

    public Map(Activity context) {
        super();
        this.context = context;
    }

    public void addDrawable(Drawable drawable) {
        drawables.add(drawable);
    }

    /**
     * Makes a new bitmap of width x height and the canvas that paints into it. Subclasses then
     * paint their blocks.
     */
    protected void generate() throws MapNotFoundException {
        bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        cashCanvas = new Canvas(bitmap);
    }

    /**
     * The block with this id, or null.
     */
    public Block getBlockById(int id) {
        for (Block block : blocks) {
            if (block.getId() == id) {
                return block;
            }
        }
        return null;
    }
}
