/*
 * Builds a grid of square tiles for a level, from the JSON asset map/map<level>.json or from a
 * fixed built-in grid, and draws each tile once into the cached canvas. Each tile's size is the
 * largest square that lets the whole grid fit the map area, and its corner is its column and row
 * times that size. While building, it records the start and end tile ids and gives named tiles an
 * overlay image. Names set through updateBlock are remembered by id and put back on the next
 * generate. draw then paints the background color, the cached bitmap and, when enabled, a red
 * marker overlay.
 */
package com.dalsavia.mapper.mat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalsavia.mapper.active.FileHelper;
import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.Map;
import com.dalsavia.mat.graphic.MapNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlatMap extends Map {

    /**
     * The marker overlay is drawn only when this is true and generateBoosterSetMap has produced a
     * bitmap.
     */
    private boolean boosterSet;
    private int start;
    private int end;
    private float dim;
    private int level;
    /**
     * Tile id to name, written by updateBlock and read by generate; only the level constructor
     * creates it.
     */
    private HashMap<Integer, String> mapped;
    private Block startBlock;
    private Bitmap boosterSetBitmap;

    public FlatMap(Activity context) {
        super(context);
    }

    public FlatMap(Activity context, int level) {
        super(context);
        this.level = level;
        mapped = new HashMap<>();
    }

    /**
     * Filling with color first clears the previous frame; the overlay uses the same offset so its
     * circles line up with the tiles.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, posX, posY, paint);
            if(isBoosterSet()) {
                if(boosterSetBitmap != null) {
                    canvas.drawBitmap(boosterSetBitmap, posX, posY, paint);
                }
            }
        }
    }

    /**
     * Draws a red circle of radius 25 at the centre of every tile named "N" whose id is not in the
     * list; a tile at posX 100 with width 50 gets its centre at x 125.
     */
    public void generateBoosterSetMap(ArrayList list) {
        Log.i("INTEGERS", "" + list.size());
        boosterSetBitmap = Bitmap.createBitmap((int) width, (int) height, config);
        Canvas canvas = new Canvas();
        canvas.setBitmap(boosterSetBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        for(Block block : blocks) {
            if(block.getName().equals("N")) {
                if(!list.contains(block.getId())) {
                    canvas.drawCircle(block.posX + block.width / 2, block.posY + block.height / 2, 25, paint);
                }
            }
        }
    }

    public void clearBoosterSetMap() {
        boosterSetBitmap = null;
    }

    /**
     * Replaces the block list and adds one tile for each cell that is not "0". If several cells
     * are start or end tiles, the last one in row order wins.
     */
    @Override
    protected void generate() throws MapNotFoundException {
        super.generate();
        blocks = new ArrayList<Block>();
        String map[][] = loadMap("map/map" + level + ".json");
        // A null grid means the asset was unreadable, its JSON failed or its layer was empty; all
        // three end in MapNotFoundException.
        if(map != null) {
            // Columns come from the first row and rows from the array length; for a 1080 by 1920
            // area with 10 columns and 13 rows, dim is 108, and the cell in row 2, column 3 sits
            // at (324, 216).
            dim = measureDim(map[0].length, map.length);
        } else {
            throw new MapNotFoundException("Map not found");
        }
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if(!map[i][j].equals("0")) {
                    Tile block = new Tile();
                    block.parse(map[i][j]);
                    block.width = dim;
                    block.height = dim;
                    block.posX = j * dim;
                    block.posY = i * dim;
                    block.setDrawable(getBackground(block.getType()));
                    // Restores a name given by updateBlock before this regeneration, so the
                    // overlay set a few lines below matches it.
                    if(mapped.containsKey(block.getId())) {
                        block.setName(mapped.get(block.getId()));
                        Log.i("MAPPED", "True");
                    } else {
                        Log.i("MAPPED", "False: " + mapped.size());
                    }
                    block.draw(cashCanvas);
                    if(block.isStart()) {
                        start = block.getId();
                        startBlock = block;
                    }
                    if(block.getName() != null) block.setSrc(prepareType(block.getName()));
                    if (block.isEnd()) end = block.getId();
                    blocks.add(block);
                }
            }
        }
    }

    /**
     * Expects an object with an optional "color" and a "layer" array of objects, each holding one
     * row of cells under "r"; rows may differ in length. A color that parseColor rejects falls
     * back to the light grey default. A missing "layer" or "r" raises JSONException, which is
     * caught, and the method returns null.
     */
    private String[][] loadMap(String path) {
        String json = FileHelper.readFileFromAsset(context.getAssets(), path);
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray array = obj.getJSONArray("layer");
                String colorName = obj.optString("color");
                if (colorName != null) {
                    try {
                        color = Color.parseColor(colorName);
                    } catch (Exception e) {
                        color = Color.parseColor("#E2E2E2");
                    }
                }
                if (array != null && array.length() > 0) {
                    String[][] data = new String[array.length()][];
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray ar = array.getJSONObject(i).getJSONArray("r");
                        data[i] = new String[ar.length()];
                        for (int j = 0; j < ar.length(); j++) {
                            data[i][j] = ar.getString(j);
                        }
                    }
                    return data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Names pick overlay drawables 11 to 16; "B" and "F" share slot 16, and any other name, "N"
     * included, gets slot 0.
     */
    private Drawable prepareType(String type) {
        switch (type) {
            case "S":
                return drawables.get(11);
            case "E":
                return drawables.get(12);
            case "D":
                return drawables.get(13);
            case "H":
                return drawables.get(14);
            case "I":
                return drawables.get(15);
            case "B":
                return drawables.get(16);
            case "F":
                return drawables.get(16);
            default:
                return drawables.get(0);
        }
    }


    /**
     * Taking the smaller of the two per-cell sizes keeps every column and every row inside the map
     * area.
     */
    private float measureDim( float width, float height) {
        float dimX = this.width / width;
        float dimY = this.height / height;
        return dimX < dimY ? dimX : dimY;
    }

    /**
     * Types 0 to 10 use the drawable at the same index; any other type uses slot 0.
     */
    private Drawable getBackground(int type) {
        switch (type) {
            case 0:
                return drawables.get(0);
            case 1:
                return drawables.get(1);
            case 2:
                return drawables.get(2);
            case 3:
                return drawables.get(3);
            case 4:
                return drawables.get(4);
            case 5:
                return drawables.get(5);
            case 6:
                return drawables.get(6);
            case 7:
                return drawables.get(7);
            case 8:
                return drawables.get(8);
            case 9:
                return drawables.get(9);
            case 10:
                return drawables.get(10);
            default:
                return drawables.get(0);
        }

    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public Block getStartBlock() {
        return startBlock;
    }

    public float getDim() {
        return dim;
    }

    public void setDim(float dim) {
        this.dim = dim;
    }

    /**
     * Returns every tile whose name is set and is not "N", in block list order.
     */
    public ArrayList<Block> getMapBoosters() {
        ArrayList<Block> boosters = new ArrayList<Block>();
        for(Block block : blocks) {
            if(block.getName() != null)
                if(!block.getName().equals("N")) boosters.add(block);
        }
        return boosters;
    }

    /**
     * Unlike generate, this keeps the current block list and appends to it, turns "0" cells into
     * tiles too, and does not restore remembered names. It also rebuilds the grid as JSON in the
     * same layer and "r" shape that loadMap reads, with group and level set to 1, and logs it.
     */
    protected void generateBuiltIn() throws MapNotFoundException {
        super.generate();
        color = Color.parseColor("#E2E2E2");
        String data[][] = {{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"},
                {"0", "0", "0", "43-8-E", "0", "0", "0", "0", "0", "0"},
                {"0", "0", "0", "42-1-N", "0", "0", "0", "0", "0", "0"},
                {"0", "0", "0", "41-2-N", "40-7-N", "0", "39-8-N", "0", "0", "0"},
                {"0", "0", "0", "0", "0", "0", "38-1-N", "0", "0", "0"},
                {"0", "33-8-N", "0", "34-6-N", "35-1-N", "36-1-N", "37-4-N", "0", "0", "0"},
                {"0", "32-1-N", "0", "0", "0", "0", "0", "0", "0", "0"},
                {"0", "31-2-N", "30-1-N", "29-1-N", "28-1-N", "27-1-N", "26-1-N", "25-3-N", "0", "0"},
                {"0", "0", "0", "0", "0", "0", "0", "24-1-N", "0", "0"},
                {"0", "19-8-N", "0", "20-6-N", "21-1-N", "22-7-N", "0", "23-9-N", "0", "0"},
                {"0", "18-1-N", "0", "0", "0", "0", "0", "0", "0", "0"},
                {"0", "17-2-N", "16-1-N", "15-1-N", "14-1-N", "13-1-N", "12-1-N", "11-3-N", "0", "0"},
                {"0", "0", "0", "0", "0", "0", "0", "10-9-S", "0", "0"}};

        // The fixed grid has 10 columns and 13 rows.
        dim = measureDim(data[0].length, data.length);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            object.put("group", 1);
            object.put("level", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < data.length; i++) {
            JSONArray map = new JSONArray();
            for (int j = 0; j < data[i].length; j++) {
                map.put(data[i][j]);
                Tile block = new Tile();
                block.parse(data[i][j]);
                block.width = dim;
                block.height = dim;
                block.posX = j * dim;
                block.posY = i * dim;
                block.setDrawable(getBackground(block.getType()));
                block.draw(cashCanvas);
                if(block.isStart()) {
                    start = block.getId();
                    startBlock = block;
                }
                if(block.getName() != null) block.setSrc(prepareType(block.getName()));
                if (block.isEnd()) end = block.getId();
                blocks.add(block);
            }
            try {
                JSONObject row = new JSONObject();
                row.put("r", map);
                array.put(row);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object.put("layer", array);
            Log.i("JSON", "" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bounds are strict, so a point exactly on a tile edge matches neither neighbour; with dim
     * 108, x 108 misses both column 0 and column 1. The first match in list order is returned, or
     * null when no tile contains the point.
     */
    public Block getBlockByPosition(float xPos, float yPos) {
        for (Block block : blocks) {
            if (xPos > block.posX && xPos < block.posX + block.width) {
                if (yPos > block.posY && yPos < block.posY + block.height) {
                    return block;
                }
            }
        }
        return null;
    }

    public boolean isBoosterSet() {
        return boosterSet;
    }

    public void setBoosterSet(boolean boosterSet) {
        this.boosterSet = boosterSet;
    }

    /**
     * Changes the name and overlay right away and records the name so the next generate restores
     * it; the cached canvas is not redrawn here.
     */
    public void updateBlock(Block block, String name) {
        block.setName(name);
        block.setSrc(prepareType(name));
        mapped.put(block.getId(), name);
    }

    public void updateViewPort(float dx, float dy) {

    }
}
