/*
 * Stand-in for Firebase Analytics, which is not served here: the app only asks for the instance,
 * and nothing is logged.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The analytics instance of the app.
 */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
