package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: how the picker looks, which nothing here reads. */
public class CredentialPickerConfig {
    public static class Builder {
        public Builder setShowCancelButton(boolean showCancelButton) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
