package com.google.firebase.remoteconfig;

/** Stand-in for Firebase, which no registry here serves: the remote config's settings. */
public class FirebaseRemoteConfigSettings {
    /**
     * Stored, but unlike in the real class, no getter reads it here.
     */
    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
