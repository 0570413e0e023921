/*
 * Holds a figure row's icon view, found by figure_icon, and can clear an animation running on the
 * row.
 */
package com.dalsavia.mapper.active.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavia.mapper.R;

public class FigureViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView count;

    public FigureViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.figure_icon);
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

}
