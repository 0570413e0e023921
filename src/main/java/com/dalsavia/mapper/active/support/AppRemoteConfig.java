/*
 * Reads remote settings from Firebase Remote Config and turns them into app decisions: an update
 * prompt, an app lock with its message and action, an alternative link, an ad mode and a coin
 * limit. fetchConfig has to run first, because it creates the Remote Config instance that every
 * getter reads. Until then the guarded getters return fixed fallbacks. Fetched values are
 * activated asynchronously when the fetch completes, so earlier reads see the XML defaults or
 * values activated before. The only local state is a private preferences file holding the time the
 * update prompt was last shown.
 */
package com.dalsavia.mapper.active.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.dalsavia.mapper.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AppRemoteConfig {

	private static final String COIN_MAX = "coin_max";
	private static final String APPLOCK = "applock";
    private static final String AD_MOD = "admod";
	private static final String APPLOCK_MESSAGE = "applock_message";
	private static final String APPLOCK_ACTION = "applock_action";
	private static final String APPLINK = "applink";
	private static final String CONFIG_KEY = "config";
	private static final String CONFIG_UPDATE_KEY = "update";
	private static final String CONFIG_UPDATE_FREQUENCY_KEY = "update_frequency";
	private static final String CONFIG_LAST_ALERT_KEY = "last_alert";

	private Activity activity;
	private SharedPreferences config;
	private AlertDialog dialog;

    
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
    
    public AppRemoteConfig(Activity activity) {
    	
    	this.activity = activity;
		this.config = activity.getSharedPreferences(CONFIG_KEY, Context.MODE_PRIVATE);
		
    }
    
    public void fetchConfig () {
    	
    	mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // The XML defaults are what the getters return until a fetch has been activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Cache expiration is in seconds. With developer mode turned off just above, the else
        // branch applies, and 60 * 60 accepts a cached result up to one hour old.
        long cacheExpiration = 0;

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        } else {
            cacheExpiration = 60 * 60;//3600
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Values are activated only after a successful fetch, so a failed fetch
                        // leaves the currently active values in place.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }
    

    public void checkUpdate () {
		
		if (mFirebaseRemoteConfig == null) return ;
		
		// The frequency is added to a millisecond timestamp below, so it is taken as milliseconds:
		// 86400000 limits the prompt to once a day.
		final long frequency = mFirebaseRemoteConfig.getLong(CONFIG_UPDATE_FREQUENCY_KEY);
		final long time = System.currentTimeMillis();
		
		int isUpdate = (int) mFirebaseRemoteConfig.getLong(CONFIG_UPDATE_KEY);

		// A missing stored time counts as 0, so with update 2 and frequency 3600000 the very first
		// check prompts. After that the prompt waits until the frequency has passed.
		if (isUpdate > 1 && config.getLong(CONFIG_LAST_ALERT_KEY, 0) + frequency < time) {
			
			// The time is saved before the dialog is built, so a dialog that fails to show still
			// counts as a prompt and waits out the next interval.
			config.edit().putLong(CONFIG_LAST_ALERT_KEY, time).apply();
			
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
	  		b.setTitle("Update App");
	  		b.setMessage("Do you want update this app?");
	  		b.setNegativeButton("No, cancel", new DialogInterface.OnClickListener() {
			  	public void onClick(DialogInterface dialog, int which) { 
			  		AppRemoteConfig.this.dialog.dismiss(); 
			  	} 
			});
			b.setPositiveButton("Yes, update.", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) {

		    		final String appPackageName = activity.getPackageName();
		    		// Opens the store app for this package, and falls back to the store's web page
		    		// when no activity handles the market scheme.
		    		try {
		    			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		    		} catch (ActivityNotFoundException anfe) {
		    			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		    		}
	        	}
	        });
			// The dialog is kept in a field so the negative button can dismiss it. An exception
			// while showing it is dropped rather than passed to the caller.
			try {
				this.dialog = b.create();
				this.dialog.show();
			} catch (Exception e) {

			}
		}
	}
    
    public boolean isUpdate () {
    	
    	if (mFirebaseRemoteConfig == null) return false;
    	
    	return (int) mFirebaseRemoteConfig.getLong(CONFIG_UPDATE_KEY) > 1;
    }

    public int getAdMod () {

        if (mFirebaseRemoteConfig == null) return 0;

        return (int) mFirebaseRemoteConfig.getLong(AD_MOD);
    }

    public int getCoinMax () {

    	// Without a fetch the coin limit falls back to 5. After fetchConfig, the Remote Config
    	// value truncated to int is used.
    	if (mFirebaseRemoteConfig == null) return 5;
    	
    	return (int) mFirebaseRemoteConfig.getLong(COIN_MAX);
    }


    public boolean isApplock () {
    	
    	if (mFirebaseRemoteConfig == null) return false;
    	
    	// Unlike the update flag, which needs more than 1, a value of 1 already locks the app.
    	return (int) mFirebaseRemoteConfig.getLong(APPLOCK) >= 1;
    }
    
    public String getApplockMessage () {
    	
    	// Reads the instance created by fetchConfig, so fetchConfig must have run before this
    	// getter, getApplockAction and getApplink are called.
    	return mFirebaseRemoteConfig.getString(APPLOCK_MESSAGE);
    }
    
    public String getApplockAction () {
    	
    	return mFirebaseRemoteConfig.getString(APPLOCK_ACTION);
    }
    
    public boolean isApplink () {
    	
    	if (mFirebaseRemoteConfig == null) return false;
    	
    	// A link counts as set whenever its value differs from the literal "default".
    	return !mFirebaseRemoteConfig.getString(APPLINK).equals("default");
    }
    
    public String getApplink () {
    	
    	return mFirebaseRemoteConfig.getString(APPLINK);
    }
    
}
