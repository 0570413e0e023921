/*
 * Builds and shows a confirm dialog with a title, icon, message, optional info line and yes/no
 * buttons, and forwards the button clicks to an OnApprovedListener. The one-argument constructor
 * only loads default texts, so the caller changes fields with the setters and then calls build.
 * The two-argument constructor builds and shows at once, so setters called afterwards do not
 * change that dialog. build prefers the custom layout and falls back to a standard AlertDialog
 * when no layout inflater is available.
 */
package com.dalsavia.mapper.active.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavia.mapper.R;

public class CustomDialog {

	protected int alertIcon;
	protected String alertMessage;
	protected String alertInfo;
	protected String alertTitle;
	protected String positiveText;
	protected String negativeText;
	protected OnApprovedListener onApprovedListener;
	protected final Context context;
	protected AlertDialog dialog;
	protected final LayoutInflater inflater;
	
	
	public CustomDialog(final Context context) {
		
		this.context = context;
		// This may be null, and that is what sends build to the standard dialog buttons.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setDefaults();
	}
	
	public CustomDialog(final Context context, final OnApprovedListener onApprovedListener) {
		
		this(context);
		this.onApprovedListener = onApprovedListener;
		// Builds right away, before any setter can run, so this dialog shows the texts from
		// setDefaults.
		build();
	}
	
	/**
	 * Being protected, this can be overridden by a subclass to change the texts and icon. It runs
	 * from the constructor, before build.
	 */
	protected void setDefaults () {
		
		this.alertMessage = "Are you sure?";
		this.negativeText = "No";
		this.positiveText = "Yes";
		this.alertTitle = "Alert!!!";
		this.alertIcon = R.drawable.snowflake;
	}
	
	public void build() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (inflater != null) {
			final View layout = inflater.inflate(R.layout.custom_dialog, null, false);
			ImageView icon = (ImageView) layout.findViewById(R.id.alert_header_icon);
			icon.setImageResource(alertIcon);
			TextView headerTitle = (TextView) layout.findViewById(R.id.alert_header_title);
			headerTitle.setText(alertTitle);
			TextView message = (TextView) layout.findViewById(R.id.alert_message);
			message.setText(alertMessage);
			// An info text is written and made visible only when it is non-null. Otherwise the
			// view keeps whatever visibility the layout gives it.
			if (alertInfo != null) {
				TextView info = (TextView) layout.findViewById(R.id.alert_info);
				info.setText(alertInfo);
				info.setVisibility(View.VISIBLE);
			}
			TextView approvePositive = (TextView) layout.findViewById(R.id.approve_positive);
			approvePositive.setText(positiveText);
			approvePositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The positive choice passes "ok" to the listener. Without a listener a toast
					// is shown instead, and the dialog closes either way.
					if (onApprovedListener != null) onApprovedListener.doit("ok");
					else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			TextView approveNegative = (TextView) layout.findViewById(R.id.approve_negative);
			approveNegative.setText(negativeText);
			approveNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onApprovedListener != null) onApprovedListener.notDoit();
					else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			builder.setView(layout);
		} else {
	        builder.setTitle(alertTitle);
	        builder.setMessage(alertMessage);
	        builder.setIcon(alertIcon);
	        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			  	public void onClick(DialogInterface dialog, int which) { 
			  		if (onApprovedListener != null) onApprovedListener.notDoit();
					else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
					CustomDialog.this.dialog.dismiss(); 
			  	} 
			});
	        
	        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		if (onApprovedListener != null) onApprovedListener.doit("ok");
					else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
	              } 
	        }); 
		}

        // The dialog is stored before show, so the click handlers, which can only fire once it is
        // visible, find the field set.
        dialog = builder.create();
        
        final Window dialogWindow = dialog.getWindow();
        // requestWindowFeature has to come before show, because window features must be requested
        // before content is added. The transparent background leaves the content's own background
        // as the visible frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogWindow != null) dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getAlertInfo() {
		return alertInfo;
	}

	public void setAlertInfo(String alertInfo) {
		this.alertInfo = alertInfo;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setAlertIcon(int alertIcon) {
		this.alertIcon = alertIcon;
	}

	public void setOnApprovedListener (OnApprovedListener onApprovedListener) {
		this.onApprovedListener = onApprovedListener;
	}
	
	public interface OnApprovedListener {
		
		/**
		 * doit receives the text "ok" from both positive buttons, and notDoit reports the negative
		 * choice.
		 */
		public void doit(String msg);
		public void notDoit();
	}
}
