/*
 * Dialog that lists the stored boosters in a three-column grid and hands the tapped one back to
 * the host activity. The amounts shown are reduced by the boosters already used. Arguments may
 * carry an int array under "boosters", and getAllBoosters reads every BoosterModel row and
 * subtracts those uses in memory only. A tap on a booster with a positive amount sends an
 * ACTION_SELECT intent through ActivityCallback and closes the dialog. Otherwise the user is sent
 * to BoostersActivity to buy more.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.dalsavia.mapper.active.ActivityCallback;
import com.dalsavia.mapper.active.adapter.BoosterAdapter;
import com.dalsavia.mapper.active.adapter.RecyclerTouchListener;
import com.dalsavia.mapper.active.controller.Controller;
import com.dalsavia.mapper.active.controller.ModController;
import com.dalsavia.mapper.active.model.BoosterModel;

import java.util.ArrayList;

/**
 * This is Booster Fragment
 * It lists the player's boosters and lets one be selected
 */

public class BoosterFragment extends DialogFragment {

    public final static String TAG = "BoosterFragment";

    /**
     * Booster types used so far, one entry per use, with 0 entries skipped; this is null when the
     * argument is absent.
     */
    private int boosters[];
    private ActivityCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement ActivityCallback, or this cast throws
        // ClassCastException.
        callback = (ActivityCallback) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("boosters")) {

            boosters = bundle.getIntArray("boosters");

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booster_fragment, container, false);
        // getDialog() is null when the fragment is not shown as a dialog; the catch keeps that
        // from breaking view creation.
        try {
            final Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ie) {
            ie.printStackTrace();
        }


        final RecyclerView gridView = (RecyclerView) view.findViewById(R.id.boosters_grid);
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        ArrayList<BoosterModel> list = getAllBoosters();
        BoosterAdapter boosterAdapter = new BoosterAdapter(getContext(), list, false);
        gridView.setAdapter(boosterAdapter);
        gridView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), gridView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                BoosterModel booster = (BoosterModel) ((BoosterAdapter)gridView.getAdapter()).getItem(position);
                // This checks the reduced amount from getAllBoosters, so a booster whose whole
                // stock is used up counts as empty even though its stored row still holds it.
                if (booster != null && booster.getAmount() > 0) {

                    Intent intent = new Intent(Controller.ACTION_SELECT);
                    intent.putExtra("booster", booster);

                    // Without a host callback nothing is selected and the dialog stays open.
                    if (callback != null) {
                        callback.update(intent);
                        cancelDialog();
                    }

                } else {
                    Toast.makeText(getContext(), "There is no more this boosters. You can buy them...", Toast.LENGTH_LONG).show();
                    // Opens the shop screen so the player can buy more of this booster.
                    startActivity(new Intent(getContext(), BoostersActivity.class));

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        return  view;
    }

    private ArrayList<BoosterModel> getAllBoosters() {
        ModController controller = new ModController(getContext(), new BoosterModel());
        ArrayList<BoosterModel> list = (ArrayList<BoosterModel>) controller.readAll(new BoosterModel(), null, null, "type");

        // Boosters already used in this game are subtracted from the stored amounts
        if (boosters != null) {
            for (int i = 0; i < boosters.length; i++) {

                // Each used entry lowers every booster of that type by one. Example: boosters {2,
                // 0, 2} with a stored type-2 amount of 3 shows 1. More uses than stock give a
                // negative amount, which the tap check treats as empty.
                if (boosters[i] != 0) {

                    for (BoosterModel booster : list) {
                        if (booster.getType() == boosters[i]) {
                            booster.setAmount(booster.getAmount() - 1);
                        }

                    }

                }

            }
        }

        return list;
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
