/*
 * Stand-in for Firebase Remote Config, which is not served here: the state it reports.
 */
package com.google.firebase.remoteconfig;

/**
 * What FirebaseRemoteConfig.getInfo() reports: the settings in use.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
