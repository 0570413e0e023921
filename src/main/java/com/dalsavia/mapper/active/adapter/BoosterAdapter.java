/*
 * Binds a list of BoosterModel rows to a RecyclerView, with the list held in ModelAdapter's items.
 * Each row shows the booster's drawable and its amount. A buy flag, fixed when the adapter is
 * built, decides whether each row's buy view is made visible.
 */
package com.dalsavia.mapper.active.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.model.BoosterModel;

import java.util.ArrayList;

public class BoosterAdapter extends ModelAdapter {

    private final Resources resources;
    /**
     * Fixed for the adapter's life, so all rows share the same buy state.
     */
    private boolean buy;

    public BoosterAdapter(Context context, ArrayList<BoosterModel> items, boolean buy) {
        super(context, items);
        this.resources = context.getResources();
        this.buy = buy;
    }

    public void sort() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booster_item, parent, false);
        return new BoosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Items are cast to BoosterModel, so the list passed in must hold only boosters.
        BoosterModel booster = (BoosterModel) items.get(position);
        BoosterViewHolder viewHolder = (BoosterViewHolder) holder;

        viewHolder.icon.setImageDrawable(resources.getDrawable(booster.getDrawableId()));
        viewHolder.count.setText(String.valueOf(booster.getAmount()));

        // When buy is false the view keeps the visibility set by the booster_item layout.
        if (buy) {
            viewHolder.buy.setVisibility(View.VISIBLE);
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
     * Stops any animation still running on a row as it leaves the window, so a reused row starts
     * without it.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((BoosterViewHolder) holder).clearAnimation();
    }

}
