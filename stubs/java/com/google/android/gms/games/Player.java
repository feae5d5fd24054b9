package com.google.android.gms.games;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: a Play Games player. */
public interface Player {
    String getDisplayName();
}
