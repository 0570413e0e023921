/*
 * Starts the Mobile Ads SDK once per process, when the application is created, before any screen
 * requests an ad.
 */
package com.dalsavia.mapper;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

/**
 * Main Application
 */

public class AppController extends Application {

	public final static String TAG = "AppController";

	@Override
	public void onCreate() {
		super.onCreate();

		MobileAds.initialize(this, "\nca-app-pub-0000000000000000~0000000000");
	}

}
