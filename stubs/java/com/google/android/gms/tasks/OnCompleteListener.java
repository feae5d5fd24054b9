package com.google.android.gms.tasks;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
