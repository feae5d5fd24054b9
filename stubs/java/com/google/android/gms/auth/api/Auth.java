package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Google Play services, whose client needs the Play services app that no host here has: silent sign-in answers from GoogleSignIn's account, and the hint picker is a PendingIntent
 * for the client's context that the host answers with a Credential.
 */
public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final String CREDENTIALS_API = "Auth.CREDENTIALS_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();
    public static final HintApi CredentialsApi = new HintApi();

    public static final class SignInApi {
        public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new PendingResult<>(GoogleSignIn.silentSignIn());
        }
    }

    public static final class HintApi {
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            Intent picker = new Intent("com.google.android.gms.auth.api.credentials.PICKER");
            return PendingIntent.getActivity(client.getContext(), 0, picker, PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
