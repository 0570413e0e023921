/*
 * Dialog that shows every player image in the player_imgs array in a four-column grid and sends
 * the tapped image's resource id to the host activity. onCreate turns the typed array into a list
 * of ids, and onCreateView hands that list to FigureAdapter. A tap sends an ACTION_SELECT intent
 * with a "figure" extra through ActivityCallback, then closes the dialog.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalsavia.mapper.active.ActivityCallback;
import com.dalsavia.mapper.active.adapter.FigureAdapter;
import com.dalsavia.mapper.active.adapter.RecyclerTouchListener;
import com.dalsavia.mapper.active.controller.Controller;

import java.util.ArrayList;

/**
 * This is Figure Fragment
 * You can change your character and see all character
 */

public class FigureFragment extends DialogFragment {

    public final static String TAG = "FigureFragment";

    /**
     * Drawable resource ids in array order; an entry that is not a resource becomes 0.
     */
    private ArrayList<Integer> ids;
    private ActivityCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must implement ActivityCallback, or this cast throws ClassCastException.
        callback = (ActivityCallback) getActivity();

        TypedArray array = getResources().obtainTypedArray(R.array.player_imgs);
        ids = new ArrayList<Integer>();
        for (int i = 0; i < array.length(); i++) {

            ids.add(array.getResourceId(i, 0));

        }
        // A TypedArray must be recycled after use, so the ids are copied out first.
        array.recycle();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.figure_fragment, container, false);

        try {
            final Dialog dialog = getDialog();
            // Unlike CoinFragment, this dialog closes on a touch outside it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ie) {
            ie.printStackTrace();
        }

        final RecyclerView gridView = (RecyclerView) view.findViewById(R.id.figures_grid);
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        FigureAdapter figureAdapter = new FigureAdapter(getContext(), ids);
        gridView.setAdapter(figureAdapter);
        gridView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), gridView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Integer id = (Integer) ((FigureAdapter)gridView.getAdapter()).getItem(position);
                if (id != null) {

                    Intent intent = new Intent(Controller.ACTION_SELECT);
                    // BoosterFragment uses the same ACTION_SELECT action but puts a "booster"
                    // extra instead.
                    intent.putExtra("figure", id);

                    // Without a host callback nothing is selected and the dialog stays open.
                    if (callback != null) {

                        callback.update(intent);
                        cancelDialog();

                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return  view;

    }

    private void cancelDialog() {

        // Dismisses only when shown as a dialog; any exception thrown by dismiss is dropped.
        if (getDialog() != null) {
            try {
                dismiss();
            } catch (Exception ie) {

            }
        }

    }
}
