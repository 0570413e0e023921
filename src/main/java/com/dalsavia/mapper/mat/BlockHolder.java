/*
 * Groups two to four figures into one square tile and draws them as a small grid of equally sized
 * cells inside the area copied from a figure by setParams. Figures join through addFigure, which
 * skips duplicates. They leave through clear, which unlinks them by setting their holder to null,
 * or through empty, which resets them.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsavia.mat.graphic.Body;

import java.util.ArrayList;

public class BlockHolder extends Body {
	
	private int invalidated = 0;
	/**
	 * Serves as the unscaled margin and as the figure count at which the holder is full.
	 */
	private static final int OVERFLOW = 4;
	private ArrayList<Figure> figures;
	private Paint paint2;
 	private int position;
	
	public BlockHolder(float scale) {

		super(scale);
		figures = new ArrayList<Figure>();
		// The margin scales with the display, so scale 2 gives 8 pixels.
		margin = (int) (OVERFLOW * scale);
		
		this.rect = new Rect();
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.WHITE);
	}
	
	public void addFigure (Figure f) {
		
		if (this.figures.contains(f)) return;
		this.figures.add(f);
	}
	
	public void removeFigure (Figure f) {
		
		this.figures.remove(f);
	}
	
	public void draw (Canvas canvas) {
		
		// Counts other than 2, 3 or 4 match no case, so an empty or single-figure holder draws
		// nothing.
		switch (this.figures.size()) {	
			case 2:
				drawTwo(canvas);
				break;
			case 3:
				drawThree(canvas);
				break;
			case 4:
				drawFour(canvas);
				break;	
		}
	}
	
	private void drawTwo (Canvas canvas) {
		
		// Two cells and three margins fill the width: width 100 and margin 8 give cells of (100 -
		// 24) / 2 = 38. The row is centered vertically, so height 100 puts its top at posY + 31.
		int width = (int) ((this.width - this.margin * 3) / 2F);
		int x = (int) (this.posX + this.margin);
		int y = (int) (this.posY + (int) (this.height - width) / 2);
		
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(0));
		
		x = x + width + this.margin;
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(1));
	}
	
	// one figure centered on top, two side by side below it
	private void drawThree (Canvas canvas) {
		
		int width = (int) ((this.width - this.margin * 3) / 2F);
		int x = (int) (this.posX + (int) (this.width - width) / 2);
		int y = (int) (this.posY + this.margin);
		
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(0));
		
		y = y + width + this.margin;
		x = (int) (this.posX + this.margin);
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(1));
		
		x = x + width + this.margin;
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(2));
	}
	
	private void drawFour (Canvas canvas) {
		
		int width = (int) ((this.width - this.margin * 3) / 2F);
		int x = (int) (this.posX + this.margin);
		int y = (int) (this.posY + this.margin);
		
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(0));
		
		x = x + width + this.margin;
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(1));
		
		y = y + width + this.margin;
		x = (int) (this.posX + this.margin);
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(2));
		
		x = x + width + this.margin;
		this.rect.set(x, y, x + width, y + width);
		drawFigure (canvas, figures.get(3));
	}
	
	private void drawFigure (Canvas canvas, Figure f) {
		
		if (f != null && f.getDrawable() != null) {
			
			// The inherited drawable field and the shared rect are reused, so the bounds are set
			// on each figure's drawable right before it is drawn.
			drawable = f.getDrawable();
			drawable.setBounds(rect);
			drawable.draw(canvas);
		}
	}
	
	/**
	 * Copies a figure's position and size so the holder covers the same area as that figure.
	 */
	public void setParams (Figure f) {
		
		this.width = f.width;
		this.height = f.height;
		this.posX = f.posX;
		this.posY = f.posY;
	}
	
	public void clear (Figure f) {
		
		// With two or fewer figures, removing one would leave a group that draw cannot show, so
		// every figure is unlinked and the list emptied. Larger groups lose only f.
		if (this.figures.size() <= 2) {

			for (Figure figure : this.figures) {
				figure.setHolder(null);
			}
			this.figures.clear();
		} else {
			
			this.figures.remove(f);
			f.setHolder(null);
		}
	}
	
	public boolean isOverflow () {
		
		return figures.size() >= OVERFLOW;
	}
	
	/**
	 * Unlike clear, this resets each figure and drops them all. Null entries are skipped.
	 */
	public void empty () {
		
		if (this.figures.size() == 0) return;
		
		for (int i = 0; i < this.figures.size(); i++) {
			
			Figure f = this.figures.get(i);
			if (f != null) f.reset();
		}
		
		this.figures.clear();
	}
}
