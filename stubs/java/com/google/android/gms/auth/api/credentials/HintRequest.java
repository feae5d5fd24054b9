package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: what the hint picker asks for, which nothing here reads. */
public class HintRequest {
    public static class Builder {
        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
