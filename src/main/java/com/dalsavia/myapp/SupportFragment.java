/*
 * Builds a Rate/Later alert. Rate sends this app's store page to Helper.playIntent, and Later only
 * dismisses the dialog.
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

/**
 * Dialog asking to rate this app on its store page.
 */
public class SupportFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getActivity();
        return new AlertDialog.Builder(context)
                .setMessage("Do you like this game? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link is built from the running package name, so with package
                        // com.dalsavia.mapper it ends in details?id=com.dalsavia.mapper.
                        Helper.playIntent(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    }
                })
                .setNegativeButton("Later", null)
                .create();
    }
}
