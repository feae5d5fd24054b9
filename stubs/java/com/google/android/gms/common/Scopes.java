package com.google.android.gms.common;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: the scope names the sign-in options ask for. */
public final class Scopes {
    public static final String PROFILE = "profile";
}
