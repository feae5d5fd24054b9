package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services, whose client needs the Play services app that no host here has: nobody is signed in unless a test's own call to signInForTest gave it an account.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    public static void signInForTest(GoogleSignInAccount testAccount) {
        account = testAccount;
    }

    public static GoogleSignInResult silentSignIn() {
        return account != null
                ? new GoogleSignInResult(account, new Status(Status.SUCCESS, "Signed in"))
                : new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED, "Sign in required"));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = silentSignIn();
        return result.isSuccess()
                ? Task.forResult(result.getSignInAccount())
                : Task.forException(new ApiException(result.getStatus()));
    }
}
