package com.dalsavia.mapper.active.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dalsavia.mapper.active.model.Model;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of models. swapData replaces the list and redraws the rows.
 */
public abstract class ModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<? extends Model> items;

    public ModelAdapter(Context context, ArrayList<? extends Model> items) {
        this.items = items;
    }

    public abstract Object getItem(int position);

    public void swapData(ArrayList<? extends Model> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
