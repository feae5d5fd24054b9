package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: it has no dialog to offer for an error. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
