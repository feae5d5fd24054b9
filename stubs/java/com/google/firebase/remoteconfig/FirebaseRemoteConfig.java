package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase, which no registry here serves: it keeps its settings and defaults, and a fetch fails at once, as there is no config
 * server here.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private int defaultsResource;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
    }

    public void setDefaults(int resourceId) {
        defaultsResource = resourceId;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Task.forException(new Exception("No remote config server"));
    }

    public boolean activateFetched() {
        return false;
    }
}
