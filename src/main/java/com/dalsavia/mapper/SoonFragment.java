/*
 * Shows the soon_fragment layout in a dialog with no title and a transparent window, which closes
 * on an outside tap.
 */
package com.dalsavia.mapper;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class SoonFragment extends DialogFragment {

    public static final String TAG = "SoonFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soon_fragment, container, false);

        try {
            // getDialog() is null when the fragment is not shown as a dialog; the catch then logs
            // the error and the view is still returned.
            Dialog dialog = this.getDialog();

            dialog.setCanceledOnTouchOutside(true);
            // The title request takes effect because the dialog receives its content view only
            // after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void cancelDialog() {
        if (this.getDialog() != null){
            try {
                // Exceptions from dismiss are discarded, and nothing happens when there is no
                // dialog.
                this.dismiss();
            }catch (Exception e){}
        }
    }
}
