package com.google.android.gms.common.api;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: a failed call, carrying its Status. */
public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
