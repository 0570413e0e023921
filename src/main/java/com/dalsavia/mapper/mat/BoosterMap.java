/*
 * After the base map is generated, draws each block's source image onto cashCanvas, shrunk to 40%
 * of the block width and centered in the block. draw itself only paints bitmap at the map
 * position, and only when that bitmap exists.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.dalsavia.mat.graphic.Block;
import com.dalsavia.mat.graphic.Map;
import com.dalsavia.mat.graphic.MapNotFoundException;

import java.util.ArrayList;

public class BoosterMap extends Map {

	private int blockDim;
	private float dim;

	@Override
	protected void generate() throws MapNotFoundException {

		super.generate();

		dim = 0F;

		for (Block block : blocks) {
			if (block.getSrc() != null) {
				if (dim == 0F) {
					// Size and offset come from the first block with a source. Width 50 gives a 20
					// pixel image offset by 15 on each side.
					this.blockDim = (int) (block.width * 0.4);
					dim = (block.width - this.blockDim) / 2F;
				}
				Drawable d = block.getSrc();
				d.setBounds((int)(block.posX + dim), (int)(block.posY + dim), (int)(block.posX + dim) + blockDim, (int)(block.posY + dim) + blockDim);
				d.draw(cashCanvas);
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {

		if (bitmap != null) canvas.drawBitmap(bitmap, posX, posY, paint);
	}

	public ArrayList<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(ArrayList<Block> blocks) {
		this.blocks = blocks;
	}
	
	public int countBlocks () {
		
		return this.blocks.size();
	}
}
