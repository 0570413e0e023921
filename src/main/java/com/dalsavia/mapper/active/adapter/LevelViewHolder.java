/*
 * Holds a level row's views, looked up once by their player_* ids: icon, points, position and
 * procent. LevelAdapter fills points, position and procent, and clearAnimation stops any animation
 * running on the row.
 */
package com.dalsavia.mapper.active.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavia.mapper.R;

public class LevelViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView points;
    public TextView position;
    public TextView procent;


    public LevelViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.player_icon);
        points = (TextView) itemView.findViewById(R.id.player_points);
        position = (TextView) itemView.findViewById(R.id.player_position);
        procent = (TextView) itemView.findViewById(R.id.player_procent);
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

}
