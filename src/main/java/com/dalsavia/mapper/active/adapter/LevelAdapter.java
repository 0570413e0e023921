/*
 * Binds a list of Level rows to a RecyclerView through ModelAdapter's items. Each row shows the
 * level number. If the level has a position above 0, the row also shows that position and a
 * percentage; otherwise the position is hidden and the text reads "play".
 */
package com.dalsavia.mapper.active.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.model.Level;

import java.util.ArrayList;

public class LevelAdapter extends ModelAdapter {

    public LevelAdapter(Context context, ArrayList<Level> items) {
        super(context, items);
    }

    public void sort() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_item, parent, false);
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Items are cast to Level, so the list must hold only levels.
        Level level = (Level) items.get(position);
        LevelViewHolder viewHolder = (LevelViewHolder) holder;

        viewHolder.points.setText(String.valueOf(level.getNum()));

        // The else branch has to hide the position explicitly, because reused holders may still
        // show it from an earlier row.
        if(level.getPosition() > 0) {
            viewHolder.position.setText(String.valueOf(level.getPosition()));
            viewHolder.position.setVisibility(View.VISIBLE);
        }else {
            viewHolder.position.setVisibility(View.GONE);
        }

        // For example, position 3 with procent 80 shows "3" and "80%", while position 0 hides the
        // position and shows "play".
        if(level.getPosition() > 0) {
            viewHolder.procent.setText(String.valueOf(level.getProcent()) + "%");
        }else {
            viewHolder.procent.setText("play");
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as having zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Stops any animation still running on a row as it leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((LevelViewHolder) holder).clearAnimation();
    }

}
