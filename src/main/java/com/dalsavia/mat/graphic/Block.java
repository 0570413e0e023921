package com.dalsavia.mat.graphic;

import android.graphics.drawable.Drawable;

/**
 * One cell of a map: its drawable is the background drawn in its box, src the icon of what the
 * block does, named by name.
 */
public class Block extends Body {

    protected String name;

    protected Drawable src;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getSrc() {
        return src;
    }

    public void setSrc(Drawable src) {
        this.src = src;
    }
}
