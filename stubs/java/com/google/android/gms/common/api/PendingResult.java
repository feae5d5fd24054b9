package com.google.android.gms.common.api;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: a result that is already there, handed to its callback at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }

    public interface ResultCallback<R> {
        void onResult(R result);
    }
}
