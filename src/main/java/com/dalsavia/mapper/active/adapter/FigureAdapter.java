/*
 * Fills a RecyclerView with rows inflated from figure_item, each showing the drawable resource id
 * stored at its position. The constructor keeps the caller's list itself rather than a copy, so a
 * later change to that list shows only after a notify call.
 */
package com.dalsavia.mapper.active.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavia.mapper.R;

import java.util.ArrayList;

/**
 * Shows the figure drawables, one icon per row. An item is the drawable resource id.
 */
public class FigureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Integer> items;

    public FigureAdapter(Context context, ArrayList<Integer> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent is passed only for its layout params, and
        // RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.figure_item, parent, false);
        return new FigureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FigureViewHolder) holder).icon.setImageResource(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the grid stays empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the boxed resource id; the position must be below getItemCount().
     */
    public Object getItem(int position) {
        return items.get(position);
    }

}
