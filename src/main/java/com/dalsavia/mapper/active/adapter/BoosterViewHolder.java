/*
 * Holds a booster row's icon, count text and buy view, found once by id, and can clear an
 * animation running on the row.
 */
package com.dalsavia.mapper.active.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavia.mapper.R;

public class BoosterViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView count;
    public View buy;

    public BoosterViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.booster_icon);
        count = (TextView) itemView.findViewById(R.id.booster_count);
        buy = itemView.findViewById(R.id.booster_buy);
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

}
