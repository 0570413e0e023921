/*
 * Stacks a list of boosters vertically above the HUD's starting position, draws each one inside a
 * framing drawable and routes touches to them. init positions the boosters and registers the HUD
 * as each booster's touch listener, so setBoosters must come before init. Booster touches come
 * back through onTouch, which clears the other boosters' selection before passing the touch to the
 * HUD's own listener.
 */
package com.dalsavia.mapper.mat;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dalsavia.mat.graphic.Graphic;
import com.dalsavia.mat.graphic.Hud;

import java.util.ArrayList;

public class BoosterHud extends Hud implements Graphic.OnTouchListener {

	ArrayList<Booster> boosters;
	
	public BoosterHud(float scale) {

		super(scale);
		
		this.rect = new Rect();
	}
	
	public void init () {
		
		super.init();
		this.margin = (int) (7F * scale);
		
		if (boosters == null) return;
		for (int i = 0; i < boosters.size(); i++) {
			
			Booster booster = boosters.get(i);
			if (booster != null) {
				
				booster.posX = this.posX;
				// Each booster sits height + 2 * margin above the previous one, so the frames
				// drawn margin beyond each booster meet. Height 50 and margin 14 (scale 2) give a
				// step of 78.
				booster.posY = this.posY - (this.height + this.margin * 2);
				booster.width = this.width;
				booster.height = this.height;
				booster.getDrawable().setBounds(new Rect((int)this.posX, (int)booster.posY, (int)(this.posX + this.width), (int)(booster.posY + this.height)));
				// The HUD's own posY moves up to each placed booster, so after init it marks the
				// top of the stack.
				this.posY = booster.posY;
				
				booster.setOnTouchListener(this);
			}
		}
	}
	
	public void draw (Canvas canvas) {
		
		for (int i = 0; i < boosters.size(); i++) {
			
			Booster booster = boosters.get(i);
			if (booster != null) {
				
				this.rect = booster.getDrawable().getBounds();
				// The frame drawable is stretched margin pixels beyond the booster's bounds on
				// every side, and the booster is drawn over it.
				this.drawable.setBounds(this.rect.left - this.margin, this.rect.top - this.margin, this.rect.right + this.margin, this.rect.bottom + this.margin);
				this.drawable.draw(canvas);
				
				booster.draw(canvas);
			}
		}
	}

	public void setBoosters(ArrayList<Booster> boosters) {
		
		this.boosters = boosters;
	}


	@Override
	public void onTouch(MotionEvent event, Graphic body) {
		
		if (this.onTouchListener != null) {
			
			Booster bt = (Booster) body;
			// Only a booster that is not yet selected deselects the others. Touching an already
			// selected booster leaves the rest as they are.
			if (!bt.isSelected()) {
				
				for (Booster b : this.boosters) {
					if (bt != b && b.isSelected()) b.setSelected(false);
				}
			}
			this.onTouchListener.onTouch(event, bt);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (boosters == null || boosters.size() == 0) return false;
		
		for (int i = 0; i < boosters.size(); i++) {
			
			Booster btn = boosters.get(i);
			if (btn != null) btn.onTouchEvent(event);
		}
		
		// Every booster sees the event, and false is returned so the event is not reported as
		// consumed.
		return false;
	}
	public void removeBooster (Booster booster) {
		
		this.boosters.remove(booster);
	}
}
