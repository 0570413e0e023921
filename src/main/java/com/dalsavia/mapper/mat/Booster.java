/*
 * A selectable booster sprite whose type is one of the constants below. It draws its drawable only
 * when no bitmap is set, and BoosterHud manages its selected flag.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;

import com.dalsavia.mat.graphic.Body;

public class Booster extends Body {

	public static final int DICE = 1;
	public static final int FREEZ = 2;
	public static final int HOLE = 3;
	public static final int FORWARD = 4;
	public static final int BACKWARD = 5;

	private boolean selected;
	
	public Booster(int type, float scale) {

		super(scale);
		this.type = type;
	}

	
	public void draw (Canvas canvas) {
		
		if (bitmap == null && drawable != null) {

			drawable.draw(canvas);
		}
	}

	public boolean isSelected() {
		
		return selected;
	}
	public void setSelected(boolean selected) {
		
		this.selected = selected;
	}
}
