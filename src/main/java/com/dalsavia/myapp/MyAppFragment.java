/*
 * Builds a Yes/No alert. Yes passes the link_my_apps string to Helper.playIntent, which tries the
 * store app first and otherwise opens the link in any viewer, and No only dismisses the dialog.
 */
package com.dalsavia.myapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.dalsavia.mapper.R;

/**
 * Dialog offering the maker's other apps, opened in the store.
 */
public class MyAppFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Kept in a final local so the click listener below can reach the activity that made the
        // dialog.
        final Context context = getActivity();
        return new AlertDialog.Builder(context)
                .setMessage("Do you want to see our other games?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.playIntent(context, context.getString(R.string.link_my_apps));
                    }
                })
                .setNegativeButton("No", null)
                .create();
    }
}
